/*
 * Supplies the rows of an image shelf view from a list of ImageShelfVO entries and one base
 * directory given together through setImageSource. For each position, getView builds a row from
 * the imageshelf_row_item layout and sets the entry's title. It decodes a thumbnail from the file
 * at the directory plus the entry path, and marks one selected position with the active
 * background. selectImage moves that highlight and redraws, while setLastSelectedImage only
 * records it. Until setImageSource runs, getCount reports zero.
 */
package com.zendanor.client.imageshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.activity.Utility;
import com.zendanor.epub.vo.ImageShelfVO;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ImageAdapter extends BaseAdapter implements ListAdapter {
	private Context mContext;
	private Bitmap bitmap;
	/**
	 * Null until setImageSource is called, and getCount treats null as an empty shelf.
	 */
	private List<ImageShelfVO> mImageShelfVO;
	/**
	 * Joined directly with each entry path, with no separator added: "/sd/shelf/" plus "a.png"
	 * gives "/sd/shelf/a.png".
	 */
	private String imageDir;
	/**
	 * Position drawn with the active background. It starts at the first item.
	 */
	private int mPositionOfSelectedImage = 0;

	/**
	 * ImageAdapter for constructing thumbnails as views
	 */
	public ImageAdapter(Context c) {
		this.mContext = c;
	}

	public int getCount() {
		if (mImageShelfVO != null) {
			return mImageShelfVO.size();
		}

		return 0;

	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on each call, so both branches below look up views in that new row
		// rather than in convertView.
		final LayoutInflater inflator = LayoutInflater.from(mContext);
		final LinearLayout container = (LinearLayout) inflator.inflate(
				R.layout.imageshelf_row_item, parent, false);

		ImageView imageView = null;
		TextView image_title = null;
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			imageView = (ImageView) container.findViewById(R.id.imageshelf_thumb_icon);
			image_title = (TextView) container
					.findViewById(R.id.imageshelf_image_title);

			imageView.setPadding(8, 8, 8, 8);

		} else {

			imageView = (ImageView) container.findViewById(R.id.imageshelf_thumb_icon);
			image_title = (TextView) container
					.findViewById(R.id.imageshelf_image_title);

		}
		final String filename = getImageFullPath(position);
		Log.i("Config File Download", "from imageAdapter" + filename);

		image_title.setText(mImageShelfVO.get(position).getTitle());
		// If the file cannot be opened, the error is only printed, fd stays a fresh descriptor and
		// decoding is still attempted with it.
		FileDescriptor fd = new FileDescriptor();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(filename);
			fd = fin.getFD();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bitmap = Utility.decodeSampledBitmapFromDescriptor(
					fd, 95, 95);
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		imageView.setImageBitmap(bitmap);
		// Only the background differs between selected and unselected rows, because both branches
		// set the same title colour.
		if (position == mPositionOfSelectedImage) {
			imageView
					.setBackgroundResource(R.drawable.imageshelf_image_bg_active);
			image_title
					.setTextColor(mContext.getResources().getColor(R.color.imageshelf_grid_image_title));
		} else {
			imageView
					.setBackgroundResource(R.drawable.imageshelf_image_bg_normal);
			image_title
					.setTextColor(mContext.getResources().getColor(R.color.imageshelf_grid_image_title));
		}
		// The returned row carries its entry's title and description as tags, keyed by resource
		// ids.
		container.setTag(R.id.IMAGE_TITLE, mImageShelfVO.get(position)
				.getTitle());
		container.setTag(R.id.IMAGE_DESCRIPTION, mImageShelfVO.get(position)
				.getDescription());
		// Clears the field after handing the bitmap to the ImageView, so the adapter keeps no
		// reference to the last thumbnail.
		bitmap = null;
		return container;
	}

	/**
	 * The list must be non-null, since its size is read for the log. notifyDataSetChanged makes
	 * the attached view ask for its rows again.
	 */
	void setImageSource(String string, List<ImageShelfVO> mImageShelfVO) {

		this.imageDir = string;
		this.mImageShelfVO = mImageShelfVO;
		Log.i("Config File Download", "from setImageSource list size"
				+ mImageShelfVO.size());
		notifyDataSetChanged();

	}

	void selectImage(int position) {

		mPositionOfSelectedImage = position;
		notifyDataSetChanged();
	}

	void setLastSelectedImage(int position) {
		// Unlike selectImage, this does not notify, so the highlight changes only when rows are
		// next rebuilt.
		mPositionOfSelectedImage = position;

	}

	String getImageFullPath(int position) {

		return imageDir + mImageShelfVO.get(position).getPath();

	}

	String getImageBasePath() {

		return imageDir;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
