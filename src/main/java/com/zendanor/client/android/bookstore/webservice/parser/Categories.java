/*
 * getCategories returns the live list, never null, so a parser adds categories to it directly.
 */
package com.zendanor.client.android.bookstore.webservice.parser;

import com.zendanor.client.android.bsa.dao.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories a getcategories response lists.
 */
public class Categories {

	private List<Category> categories = new ArrayList<Category>();

	public List<Category> getCategories() {
		return categories;
	}
}
