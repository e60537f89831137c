/*
 * Renders its content string as a black-and-white QR bitmap when created and closes on an outside
 * tap. The string waits in a field until onCreate, where createQRImage turns the ZXing bit matrix
 * into pixels.
 */
package com.obvivan.salehelper.referee.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvivan.salehelper.referee.R;

/**
 * 把推荐记录的编码显示成二维码，点外面关闭
 */
public class QRDialog extends Dialog {
	private String content;

	public QRDialog(Context context, String content) {
		super(context, R.style.myDialog);
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_qr);
		setCanceledOnTouchOutside(true);
		// 二维码边长 240dp
		int size = (int) (240 * getContext().getResources().getDisplayMetrics().density);
		// The side length above is 240 dp in pixels; at density 2 that is 480 px.
		try {
			((ImageView) findViewById(R.id.qr_image)).setImageBitmap(createQRImage(content, size));
		} catch (WriterException e) {
			// On failure the image view is left without a bitmap.
			e.printStackTrace();
		}
	}

	/**
	 * 生成黑白二维码图片
	 */
	private static Bitmap createQRImage(String content, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
		// The matrix's own size is used rather than the requested one, so the pixel array matches
		// the matrix.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major order: pixel (x, y) sits at y * width + x, which matches setPixels
				// with stride width.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
