/*
 * Shows one page from a PDFViewAdapter on a surface, drawn by a PDFRender background thread that
 * owns the scale, origin and gesture state. The surface callbacks drive that thread:
 * surfaceCreated builds it, the first surfaceChanged sets the screen size, fits the page and
 * starts it, and surfaceDestroyed stops it. Touches are forwarded to the thread, which turns drags
 * into origin moves and pinches into scale changes, each followed by a redraw request. When the
 * adapter reports navigation, update refits the page and redraws. emulateSelection switches drags
 * from panning to stretching a selection rectangle painted over the page.
 */
package com.zendanor.client.android.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.reader.R;

public class PDFPixelView extends SurfaceView implements
		SurfaceHolder.Callback, PDFViewAdapter.PdfViewObserver {

	/**
	 * Created in surfaceCreated; touch handling, update and emulateSelection all call into it.
	 */
	private PDFRender render;
	private PDFViewAdapter adapter;
	private SurfaceHolder surfaceHolder;
	/**
	 * When true, drags stretch selectionRange instead of panning, and each frame paints the
	 * selection overlay.
	 */
	private boolean selectionMode;
	/**
	 * Selection rectangle in screen pixels; left and top mark where it started, right and bottom
	 * follow the drag.
	 */
	private Rect selectionRange;
	private float selectionStartX;
	private float selectionStartY;
	/**
	 * Decoded on the first emulateSelection call, which is also the only place selectionMode
	 * becomes true, so the overlay always has both bitmaps.
	 */
	private Bitmap leftSelectionCursor;
	private Bitmap rightSelectionCursor;
	

	public PDFPixelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PDFPixelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PDFPixelView(Context context) {
		super(context);
		init();
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("touch event ");
		// The render thread consumes the event when it changed drag or zoom state; otherwise
		// default view handling applies.
		if (render.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void init() {
		// Registers for surface lifecycle callbacks, which create, start and stop the render
		// thread.
		getHolder().addCallback(this);
		selectionRange = new Rect(0, 0, 0, 0);
		this.surfaceHolder = getHolder();
		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (Logger.isDebugLevel()) {
			Logger.debug(PDFPixelView.class, "surfaceChanged() -" + width + "x" + height);
		}
		// Must run before scalePageToScreen, which divides the screen size by the page size.
		render.setScreenSize(width, height);
		// A thread can be started only once, so only the first size change fits the page and
		// starts it; later changes just update the screen size.
		if (render.getState() == Thread.State.NEW) {
			render.scalePageToScreen();
			render.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (Logger.isDebugLevel()) {
			Logger.debug(PDFPixelView.class, "surfaceCreated() -");
		}
		// A new thread object per surface, since a finished thread cannot be restarted.
		render = new PDFRender();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (Logger.isDebugLevel()) {
			Logger.debug(PDFPixelView.class, "surfaceDestroyed() -");
		}
		// shutdown clears the running flag and wakes the thread so its loop ends.
		if (render.isRunning()) {
			render.shutdown();
		}
	}

	public PDFViewAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(PDFViewAdapter adapter) {
		// An adapter holds one observer, so the old adapter's link is cleared before registering
		// with the new one.
		if (this.adapter != null) {
			this.adapter.unRegisterObserver();
		}
		this.adapter = adapter;
		this.adapter.registerObserver(this);
	}

	public void emulateSelection(MotionEvent event) {
		if (rightSelectionCursor == null) {
			rightSelectionCursor = BitmapFactory.decodeResource(getResources(),
					R.drawable.cursor_right);
		}
		if (leftSelectionCursor == null) {
			leftSelectionCursor = BitmapFactory.decodeResource(getResources(),
					R.drawable.cursor_left);
		}
		System.out.println("Selction  intial " + event.getX() + "X"
				+ event.getY());
		// Remembered so later drags only grow the selection to the right of this point.
		selectionStartX = event.getX();
		selectionStartY = event.getY();
		selectionRange.left = (int) event.getX();
		selectionRange.top = (int) event.getY();
		// Starts as a 50x50 square below and right of the touch: a touch at (100,200) gives
		// (100,200)-(150,250).
		selectionRange.right = selectionRange.left + 50;
		selectionRange.bottom = selectionRange.top + 50;
		selectionMode = true;
		render.redraw();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}

	

	@Override
	public void update(int status) {
		System.out.println("Observer ................... "+status);
		// Navigation may change the page size, so the page is refitted before redrawing.
		render.scalePageToScreen();
		render.redraw();
		invalidate();

	}

	/**
	 * Renders the visible part of the page into a bitmap and posts it to the surface. It sleeps in
	 * STATUS_WAIT until redraw or shutdown sets STATUS_DRAW and notifies it.
	 */
	public class PDFRender extends Thread {
		private final int STATUS_WAIT = 1;
		private final int STATUS_DRAW = 2;

		private int screenWidth;
		private int screenHeight;

		/**
		 * Page size in screen pixels at pageScale; the origin is the screen position of its
		 * top-left corner, negative when panned off the left or top.
		 */
		private int pageWidth;
		private int pageHeight;

		private int pageOriginX;
		private int pageOriginY;

		/**
		 * Screen pixels per adapter page unit.
		 */
		private float pageScale;

		private boolean running;
		private Bitmap bitmap;

		/**
		 * srcRect is the part of the bitmap copied, desRect where it lands on screen; both are
		 * recomputed each frame.
		 */
		private Rect srcRect = new Rect(0, 0, 0, 0);
		private RectF desRect = new RectF(0, 0, 0, 0);

		private int NONE = 0;
		private int DRAG = 1;
		private int ZOOM = 2;

		private int SELECTION = 3;

		private int touchMode;
		private float touchDragStartX;
		private float touchDragStartY;
		/**
		 * Origin and pointer position at drag start; a drag moves the origin by the pointer's
		 * offset from these.
		 */
		private int touchInitialOriginX;
		private int touchInitialOriginY;
		/**
		 * Finger spacing and scale when a pinch began; the new scale is the scale times the
		 * spacing ratio.
		 */
		private float touchInitialSpacing;
		private float touchInitialScale;

		private PointF touchZoomMidpoint = new PointF(0, 0);
		private MotionEvent lastevent;

		private int status;

		public void shutdown() {
			running = false;
			// Setting STATUS_DRAW keeps the loop from going back to wait before it sees running is
			// false.
			status = STATUS_DRAW;
			synchronized (this) {
				notify();
			}
		}

		public void setScreenSize(int screenWidth, int screenHeight) {
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
		}

		public boolean isRunning() {
			return running;

		}

		public void redraw() {
			synchronized (this) {
				// The status is set under the monitor before notify, so a request made just before
				// the thread waits is caught by the re-check in run.
				status = STATUS_DRAW;
				notify();
			}
		}

		public void run() {
			running = true;
			while (running == true) {
				if (status == STATUS_WAIT) {
					synchronized (this) {
						try {
							System.out
									.println("Render  Worker is watiting .... STATUS="
											+ status);
							// Checked again under the lock so a redraw that arrived since the
							// first check is not slept through.
							if (status == STATUS_WAIT) {
								this.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					continue;
				}
				synchronized (this) {
					// Reset before rendering, so a redraw requested during this frame causes one
					// more frame.
					status = STATUS_WAIT;
				}

				System.out
						.println("page="
								+ pageWidth
								+ ","
								+ pageHeight
								+ " ("
								+ adapter.getCurrentPageWidth()
								+ ","
								+ adapter.getCurrentPageHeight()
								+ "@"
								+ pageScale
								+ ")"
								+ " @ "
								+ pageOriginX
								+ ","
								+ pageOriginY);

				int localPageW = pageWidth;
				int localPageH = pageHeight;

				/* set up our patch to be the same size as the screen */
				int patchW = pageWidth;
				int patchH = pageHeight;

				/* patchX and patchY is in res (pre-scaled) coordinates */
				int patchX = -pageOriginX;
				int patchY = -pageOriginY;

				// The patch is the on-screen part of the scaled page, at most screen size; a
				// positive origin means rendering starts at page x 0.
				if (patchX < 0)
					patchX = 0;

				if (patchW > screenWidth)
					patchW = screenWidth;

				srcRect.left = 0;
				// Example: page 1000 wide, screen 800, origin -300 give patchX 300 and patchW 800;
				// 1100 exceeds 1000, so srcRect.left becomes 100 and patchX 200.
				if (patchX + patchW > pageWidth) {
					srcRect.left += (patchX + patchW) - pageWidth;
					patchX = pageWidth - patchW;
				}

				if (patchY < 0)
					patchY = 0;

				if (patchH > screenHeight)
					patchH = screenHeight;

				srcRect.top = 0;
				if (patchY + patchH > pageHeight) {
					srcRect.top += (patchY + patchH) - pageHeight;
					patchY = pageHeight - patchH;
				}

				// The page starts at its origin but never left of or above the screen, since the
				// patch already skips the off-screen part.
				desRect.left = pageOriginX;
				if (desRect.left < 0)
					desRect.left = 0;

				desRect.top = pageOriginY;
				if (desRect.top < 0)
					desRect.top = 0;

				desRect.right = desRect.left + patchW;
				srcRect.right = srcRect.left + patchW;
				// Both rects are trimmed by the same amount so they stay equal in size; in the
				// example srcRect 100..900 and desRect 0..800 become 100..800 and 0..700.
				if (srcRect.right > screenWidth) {
					desRect.right -= (srcRect.right - screenWidth);
					srcRect.right = screenWidth;
				}
				if (desRect.right > screenWidth) {
					srcRect.right -= (desRect.right - screenWidth);
					desRect.right = screenWidth;
				}

				desRect.bottom = desRect.top + patchH;
				srcRect.bottom = srcRect.top + patchH;
				if (srcRect.bottom > screenHeight) {
					desRect.bottom -= (srcRect.bottom - screenHeight);
					srcRect.bottom = screenHeight;
				}
				if (desRect.bottom > screenHeight) {
					srcRect.bottom -= (desRect.bottom - screenHeight);
					desRect.bottom = screenHeight;
				}

				System.out.println("patch=[" + patchX + "," + patchY + ","
						+ patchW + "," + patchH + "]");
				// Reallocated only when the patch size changes, so panning at a fixed zoom reuses
				// one bitmap.
				if (bitmap == null || bitmap.getWidth() != patchW
						|| bitmap.getHeight() != patchH) {
					bitmap = Bitmap.createBitmap(patchW, patchH,
							Bitmap.Config.ARGB_8888);
				}

				adapter.render(bitmap, localPageW, localPageH, patchX, patchY,
						patchW, patchH);

				draw();
			}
			System.out.println("Shuddowning Render...");
		}

		private void draw() {
			Canvas canvas = null;
			try {
				// lockCanvas gives null when the surface is unavailable; the frame is then
				// skipped.
				canvas = surfaceHolder.lockCanvas(null);
				if (canvas == null) {
					return;
				}
				synchronized (surfaceHolder) {
					// A semi-transparent grey fill covers the area around the page.
					canvas.drawARGB(150, 125, 125, 125);
					canvas.drawBitmap(bitmap, srcRect, desRect, null);
					if (selectionMode) {
						drawSelectionRect(canvas);
					}
				}
			} finally {
				if (canvas != null) {
					// Unlocking in finally posts the canvas even if drawing throws.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}

		private void scalePageToScreen() {
			// The smaller ratio fits the whole page: screen 1080x1920 and page 595x842 give 1.815
			// and 2.280, so the page is 1080x1528 at origin (0,196).
			float scaleX = screenWidth / adapter.getCurrentPageWidth();
			float scaleY = screenHeight / adapter.getCurrentPageHeight();
			synchronized (this) {
				if (scaleX < scaleY) {
					pageScale = scaleX;
				} else {
					pageScale = scaleY;
				}
				pageWidth = (int) (adapter.getCurrentPageWidth() * pageScale + 0.5);
				pageHeight = (int) (adapter.getCurrentPageHeight() * pageScale + 0.5);
				pageOriginX = (screenWidth - pageWidth) / 2;
				pageOriginY = (screenHeight - pageHeight) / 2;
			}
			System.out.println("scalePageToScreen: Raw="
					+ adapter.getCurrentPageWidth() + "x"
					+ adapter.getCurrentPageHeight() + " scaled=" + pageWidth
					+ "," + pageHeight + " pageScale=" + pageScale);
		}

		private float spacing(MotionEvent evt) {
			// Straight-line distance between the first two pointers.
			float x = evt.getX(0) - evt.getX(1);
			float y = evt.getY(0) - evt.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		private void midpoint(PointF p, MotionEvent evt) {
			float x = evt.getX(0) + evt.getX(1);
			float y = evt.getY(0) + evt.getY(1);
			p.set(x / 2, y / 2);

		}

		public boolean onTouchEvent(MotionEvent evt) {
			boolean change = false;
			if (lastevent == null) {
				lastevent = evt;
			}

			// Masking strips the pointer index bits so multi-touch actions match the base action
			// codes.
			switch (evt.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				touchMode = DRAG; /* startSwipe */
				touchDragStartX = evt.getX();
				touchDragStartY = evt.getY();
				touchInitialOriginX = pageOriginX;
				touchInitialOriginY = pageOriginY;
				System.out.println("Starting dragging from: "
						+ touchDragStartX + "," + touchDragStartY + " ("
						+ pageOriginX + "," + pageOriginY + ")");
				change = true;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if (touchMode != NONE) { /* endSwipe */
					System.out.println("Released!");
					touchMode = NONE;
					change = true;
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				touchInitialSpacing = spacing(evt);
				// A pinch starts only when fingers are over 10 pixels apart, which keeps the
				// spacing ratio's divisor from being tiny.
				if (touchInitialSpacing > 10f) {
					System.out.println("Started zooming: spacing="
							+ touchInitialSpacing);
					System.out.println("Started zooming: pageScale="
							+ pageScale);
					touchInitialScale = pageScale;
					touchMode = ZOOM;

					change = true;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == DRAG) {
					if (selectionMode) {
						// ------ Emulates a selection instead of dragging
						System.out.println("Selection  Dragging "+ evt.getX()+","+evt.getY());
						// if this comparison is true then we can suppose
						// the user is changing the right cursor position..
						// else the selection rect will be lost..
						if (evt.getX() > selectionStartX) {
							selectionRange.right = (int) evt.getX();
							selectionRange.bottom = (int) evt.getY();
							redraw();
						}
					} else {
						// The +0.5 rounds non-negative results: origin 0 and a drag from x 100 to
						// 160.6 give 61.
						setPageOriginTo(
								(int) (touchInitialOriginX + evt.getX() - touchDragStartX + 0.5),
								(int) (touchInitialOriginY + evt.getY() - touchDragStartY + 0.5));
					}
					change = true;
				} else if (touchMode == ZOOM) { /* pinch zooming */
					float spacing = spacing(evt);
					if (spacing > 10f) {
						// Example: scale 1.8 at spacing 200, now 300 apart, gives 2.7.
						float newscale = touchInitialScale * spacing
								/ touchInitialSpacing;
						System.out.println("Zoomed to " + spacing);
						midpoint(touchZoomMidpoint, evt);
						
						setPageScaleTo(newscale, touchZoomMidpoint);
						change = true;
						
					}
				}
				break;
			}
			return change;
		}

		// This is the key to zoom on an arbitrary point...
		private void setPageScaleTo(float newscale, PointF midpoint) {
			// Page-unit position under the fingers before rescaling, used to pick an origin that
			// keeps that point under them afterward.
			float x = (midpoint.x - pageOriginX) / (pageScale);
			float y = (midpoint.y - pageOriginY) / (pageScale);

			synchronized (this) {
				pageWidth = (int) (adapter.getCurrentPageWidth() * newscale + 0.5);
				/* keep the page at least half the screen size */
				if (pageWidth < (screenWidth / 2)) {
					newscale = (screenWidth / 2)
							/ adapter.getCurrentPageWidth();
					pageWidth = (int) (adapter.getCurrentPageWidth() * newscale + 0.5);
				}

				pageHeight = (int) (adapter.getCurrentPageHeight() * newscale + 0.5);
				if (pageHeight < (screenHeight / 2)) {
					newscale = (screenHeight / 2)
							/ adapter.getCurrentPageHeight();
					// If height forces a larger scale, width is recomputed so both dimensions use
					// it.
					pageWidth = (int) (adapter.getCurrentPageWidth() * newscale + 0.5);
					pageHeight = (int) (adapter.getCurrentPageHeight()
							* newscale + 0.5);
				}

				pageScale = newscale;

				/*
				 * calculate offsetting...
				 */

				float xscale = (float) (pageWidth)
						/ adapter.getCurrentPageWidth();
				float yscale = (float) (pageHeight)
						/ adapter.getCurrentPageHeight();

				setPageOriginTo((int) (midpoint.x - (x * xscale) + 0.5),
						(int) (midpoint.y - (y * yscale) + 0.5));
			}
		}

		private void setPageOriginTo(int newX, int newY) {
			// Keeps the right edge at or past screen centre and the left edge at or before it:
			// screen 800 and page 1000 limit newX to -600..400.
			if ((pageWidth + newX) < (screenWidth / 2))
				newX = (screenWidth / 2) - (pageWidth);
			else if (newX > (screenWidth / 2))
				newX = (screenWidth / 2);

			if ((pageHeight + newY) < (screenHeight / 2))
				newY = (screenHeight / 2) - (pageHeight);
			else if (newY > (screenHeight / 2))
				newY = (screenHeight / 2);

			if (newX != pageOriginX || newY != pageOriginY) {
				pageOriginX = newX;
				pageOriginY = newY;
				
			}
			// A redraw is requested even when the origin did not change.
			redraw();
		}

		private void drawSelectionRect(Canvas canvas) {
			int imageVerticalCenter = leftSelectionCursor.getHeight() / 2;
			int localLeft = selectionRange.left;
			// Half the cursor height is subtracted twice for the left cursor, so for an even
			// height its bottom sits on the selection's top, and it sits left of the left edge.
			int localTop = selectionRange.top - imageVerticalCenter;
			int localRight = selectionRange.right;
			int localBottom = selectionRange.bottom - imageVerticalCenter;

			localLeft -= leftSelectionCursor.getWidth();
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(false);
			paint.setAlpha(170);
			paint.setColor(Color.BLUE);
			canvas.drawBitmap(leftSelectionCursor, localLeft, localTop
					- imageVerticalCenter, paint);
			// The filled area ends above selectionRange.bottom by half of each cursor's height.
			localBottom -= rightSelectionCursor.getHeight() / 2;
			localLeft = selectionRange.left;
			RectF rect = new RectF();
			rect.left = localLeft;
			rect.top = selectionRange.top;
			rect.right = localRight;
			rect.bottom = localBottom;

			canvas.drawRect(rect, paint);
		}

	}

}
