// Stand-in for com.escrow.editorpack.ImageEditorActivity (image editor library not served): shows
// a centred square crop of extra "imguri"; Save writes it as JPEG to extra "output" and returns
// RESULT_OK with "muri" = that file's file:// URI. Back cancels (Activity's default).
package com.escrow.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageEditorActivity extends Activity {

	Bitmap crop;
	String output;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		output = getIntent().getStringExtra("output");
		try {
			InputStream in = getContentResolver().openInputStream(
					Uri.parse(getIntent().getStringExtra("imguri")));
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			int side = Math.min(bmp.getWidth(), bmp.getHeight());
			crop = Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2,
					(bmp.getHeight() - side) / 2, side, side);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView ivCrop = new ImageView(this);
		ivCrop.setImageBitmap(crop);
		layout.addView(ivCrop, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button btnSave = new Button(this);
		btnSave.setText("Save");
		btnSave.setOnClickListener(onclickSave);
		layout.addView(btnSave, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	View.OnClickListener onclickSave = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				FileOutputStream fos = new FileOutputStream(output);
				crop.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Intent data = new Intent();
			data.putExtra("muri", "file://" + output);
			setResult(RESULT_OK, data);
			finish();
		}
	};
}
