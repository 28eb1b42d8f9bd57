package com.priroren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.priroren.R;

public class MyGridView extends GridView {

	private Bitmap background;
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int top = 0;
		int count = getChildCount();
		// The background is chosen by child count in groups of four: 0 to 3 children use image 1,
		// up to 12 to 15 for image 4. At 16 or more, the last chosen bitmap is kept, or image 4 if
		// none was chosen yet.
		switch ((count/4)) {
		case 0:
			background = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_local_characteristics1);
			break;
		case 1:
			background = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_local_characteristics2);
			break;
		case 2:
			background = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_local_characteristics3);
			break;
		case 3:
			background = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_local_characteristics4);
			break;
        default:
			if (background == null) {
				background = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_local_characteristics4);
			}
			break;
		}
		if (count > 0) {
			// Tiling starts at the first child's top, so the background moves with scrolled
			// content.
			top = getChildAt(0).getTop();
		}
		int backgroundWidth = background.getWidth();
		int backgroundHeight = background.getHeight();
		int width = getWidth();
		int height = getHeight();
		// Tiles are drawn before super.dispatchDraw so the children paint over them.
		for (int y = top; y < height; y += backgroundHeight) {
			for (int x = 0; x < width; x += backgroundWidth) {
				canvas.drawBitmap(background, x, y, null);
			}
		}
		super.dispatchDraw(canvas);
	}
}
