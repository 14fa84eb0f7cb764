/*
 * Reads the book id and image folder from the intent, asks the shared BookstoreClient for the
 * chapters that have images, and shows them in a single-choice list beside a grid of thumbnails.
 * Picking a chapter, by tap or at start for the first one, loads that chapter's image list from
 * the client into the ImageAdapter; tapping a thumbnail marks it and opens ImageFullScreen with
 * its paths, title and description.
 */
package com.zendanor.client.imageshelf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.R;

import java.util.List;

/**
 * The image shelf of a book: its chapters that have images on the left, the images of the chosen
 * chapter as thumbnails on the right; a tap opens the image in ImageFullScreen. It reads the
 * bookId and image_default_path (the book's folder) extras.
 */
public class MainActivity extends Activity {
	private ServiceClient client;
	private String bookId;
	private String imageDir;
	private List<String> chapters;
	private ListView chapterList;
	private ImageAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageshelf);
		setTitle(R.string.imageshelf_activity_title);
		bookId = getIntent().getStringExtra("bookId");
		imageDir = getIntent().getStringExtra("image_default_path");
		client = BookstoreClient.getInstance(this);

		chapters = client.getChapterListForImageShelf(bookId);
		chapterList = (ListView) findViewById(R.id.displayList);
		chapterList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_activated_1, chapters));
		chapterList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showChapter(position);
			}
		});

		GridView imageGrid = (GridView) findViewById(R.id.displayDetail);
		imageAdapter = new ImageAdapter(this);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImage(view, position);
			}
		});

		// With no chapters the grid stays empty and no row is checked.
		if (!chapters.isEmpty()) {
			showChapter(0);
		}
	}

	private void showChapter(int position) {
		// The row is also checked from code, so the first chapter is highlighted at start without
		// a tap.
		chapterList.setItemChecked(position, true);
		// The image selection goes back to 0 before the new chapter's image list is set.
		imageAdapter.setLastSelectedImage(0);
		imageAdapter.setImageSource(imageDir,
				client.getImageListOfChapter(bookId, chapters.get(position)));
	}

	private void showImage(View view, int position) {
		imageAdapter.selectImage(position);
		Intent i = new Intent(this, ImageFullScreen.class);
		i.putExtra("ImagePath", imageAdapter.getImageFullPath(position));
		i.putExtra("ImageBasePath", imageAdapter.getImageBasePath());
		// Title and description come from tags on the tapped cell view, cast to String.
		i.putExtra("ImageTitle", (String) view.getTag(R.id.IMAGE_TITLE));
		i.putExtra("ImageDescription", (String) view.getTag(R.id.IMAGE_DESCRIPTION));
		startActivity(i);
	}
}
