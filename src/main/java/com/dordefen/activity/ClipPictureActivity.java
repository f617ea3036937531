/*
 * Decodes the image at extra imgpath and shows it scaled to fit the view, with a crop frame in the
 * requested aspect ratio that the user can drag. The frame is kept in bitmap pixels. onDraw maps
 * it to the screen using the scale and offsets it computes, and clip cuts the region out and
 * resizes it to clipwidth x clipheight. PhotoUtil.save then writes the result into filedir. If the
 * image cannot be decoded, a toast is shown and the activity finishes at once.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.utils.PhotoUtil;
import com.cynetia.scalendar.R;

/**
 * 裁剪图片：拖动裁剪框选取 clipwidth:clipheight 的区域，裁剪结果以 clipwidth x clipheight 存入
 * filedir，以 RESULT_OK 和 picturepath 返回
 */
public class ClipPictureActivity extends Activity {
	ClipView clipView;
	int clipwidth, clipheight;
	String filedir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clippicture);
		((TextView) findViewById(R.id.header_textview)).setText("裁剪图片");
		findViewById(R.id.close_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// Width and height default to 480 when the caller passes no size.
		clipwidth = intent.getIntExtra("clipwidth", 480);
		clipheight = intent.getIntExtra("clipheight", 480);
		filedir = intent.getStringExtra("filedir");
		Bitmap bm = BitmapFactory.decodeFile(intent.getStringExtra("imgpath"));
		if (bm == null) {
			Toast.makeText(this, getString(R.string.tip_parsedata), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// The ratio is width over height, for example 1.0 for a 300x300 request.
		clipView = new ClipView(this, bm, (float) clipwidth / clipheight);
		((FrameLayout) findViewById(R.id.clip_layout)).addView(clipView);
		findViewById(R.id.clip_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = PhotoUtil.save(clipView.clip(clipwidth, clipheight), filedir);
				// A null path means saving failed; the screen stays open so the user can try
				// again.
				if (path == null) {
					Toast.makeText(ClipPictureActivity.this,
							getString(R.string.tip_requestaction), Toast.LENGTH_LONG).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("picturepath", path));
				finish();
			}
		});
	}

	/** 显示整张图片和裁剪框，裁剪框（图片坐标）随手指拖动 */
	static class ClipView extends View {
		Bitmap bm;
		RectF crop;
		Paint paint = new Paint();
		float scale, left, top, lastX, lastY;

		ClipView(Context context, Bitmap bm, float ratio) {
			super(context);
			this.bm = bm;
			float w = bm.getWidth(), h = bm.getHeight();
			// Picks the largest frame of the ratio that fits. For an 800x600 bitmap and ratio 1,
			// cw = min(800, 600) = 600 and ch = 600, so the frame is centred from x 100 to 700 and
			// y 0 to 600.
			float cw = Math.min(w, h * ratio), ch = cw / ratio;
			crop = new RectF((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The fit-inside scale is recomputed on every draw, so it follows the view size. For a
			// 1080x1500 view and an 800x600 bitmap it is min(1.35, 2.5) = 1.35, with left = 0 and
			// top = (1500 - 810) / 2 = 345.
			scale = Math.min((float) getWidth() / bm.getWidth(), (float) getHeight() / bm.getHeight());
			left = (getWidth() - bm.getWidth() * scale) / 2;
			top = (getHeight() - bm.getHeight() * scale) / 2;
			canvas.drawBitmap(bm, null, new RectF(left, top, left + bm.getWidth() * scale,
					top + bm.getHeight() * scale), null);
			canvas.drawRect(left + crop.left * scale, top + crop.top * scale,
					left + crop.right * scale, top + crop.bottom * scale, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// scale is 0 until the first draw, and moves are ignored until then.
			if (e.getAction() == MotionEvent.ACTION_MOVE && scale > 0) {
				// Converts the finger's movement to bitmap pixels and clamps it so the frame stays
				// inside the bitmap: dx stays between -crop.left and width - crop.right.
				float dx = Math.max(-crop.left, Math.min(bm.getWidth() - crop.right, (e.getX() - lastX) / scale));
				float dy = Math.max(-crop.top, Math.min(bm.getHeight() - crop.bottom, (e.getY() - lastY) / scale));
				crop.offset(dx, dy);
				invalidate();
			}
			// The last position is updated on every event, including the down event, so the first
			// move is measured from where the finger touched down.
			lastX = e.getX();
			lastY = e.getY();
			return true;
		}

		Bitmap clip(int w, int h) {
			// Coordinates are truncated to whole pixels, and each size is at least 1 px so
			// createBitmap never gets a zero size.
			Bitmap part = Bitmap.createBitmap(bm, (int) crop.left, (int) crop.top,
					Math.max(1, (int) crop.width()), Math.max(1, (int) crop.height()));
			return Bitmap.createScaledBitmap(part, w, h, true);
		}
	}
}
