/*
 * Shows and edits the signed-in referee's profile: avatar, display name, sex and organisation
 * binding. initView fills the screen from the "referee" SharedPreferences, using loader, spf and
 * options created in setContentView, so it must run after that method. Edits reach the server
 * either through DhNet posts (submitData, binding) or through child activities whose results come
 * back in onActivityResult. The fields name, sex and face mirror the stored profile, and
 * submitData always sends all three, so any single edit resends the other two unchanged. Avatar
 * uploads run on a plain thread and report back to the UI through mHandler.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.PersonData;
import com.obvivan.salehelper.referee.entity.ResBase;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.FileImageUpload;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.utils.UpadateImage;
import com.obvivan.salehelper.referee.widget.JDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;

public class PersonInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private SharedPreferences spf;
	private ImageLoader loader;
	private DisplayImageOptions options;
	ImageView iv_head;
	private TextView tv_head_title, tv_head_left, tv_username, tv_sex;
	/**
	 * Fixed path under the SD card root; every avatar upload overwrites this same file before
	 * sending it.
	 */
	private String filePath = Environments.getSDPath() + "/uploadimg.jpg";
	private ResBase result;
	private String name, face;
	private int sex, type;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private TextView tv_bind_unbind;
	private RelativeLayout rl_per_bind_unbind;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_personinfo);
		loader = ImageLoader.getInstance();
		spf = getSharedPreferences("referee", MODE_PRIVATE);
		setOptions();
	}

	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_left = (TextView) findViewById(R.id.tv_head_left);
		iv_head = (ImageView) findViewById(R.id.iv_perhead);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_head_left.setCompoundDrawables(drawable, null, null, null);
		tv_head_left.setText("");
		tv_head_title.setText("个人信息");
		findViewById(R.id.rl_headimgsetting).setOnClickListener(this);
		findViewById(R.id.rl_username).setOnClickListener(this);
		findViewById(R.id.rl_sex).setOnClickListener(this);
		findViewById(R.id.rl_per_accountsafe).setOnClickListener(this);
		TextView tv_myname = (TextView) findViewById(R.id.tv_myname);
		tv_myname.setText(spf.getString("username", ""));
		tv_username = (TextView) findViewById(R.id.tv_username);
		// The tag marks whether the label holds a real name ("2") or the placeholder text ("1");
		// onClick reads it instead of comparing the visible text.
		tv_username.setTag("1");
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		face = spf.getString("faceurl", "");
		name = spf.getString("name", "");
		sex = spf.getInt("sex", 0);
		// A failed or empty load falls back to the placeholder drawable configured in setOptions.
		loader.displayImage("http://app.server.example/" + face, iv_head, options);
		// Sex is stored as an int: 0 is shown as male, and any other value is shown as female.
		if (sex == 0) {
			tv_sex.setText("男");
		} else {
			tv_sex.setText("女");
		}
		if (TextUtils.isEmpty(name)) {
			tv_username.setText("未填");
			tv_username.setTag("1");
		} else {
			tv_username.setText(name);
			tv_username.setTag("2");
		}
		// 判断是绑定还是解绑机构
		rl_per_bind_unbind = (RelativeLayout) findViewById(R.id.rl_per_bind_unbind);
		tv_bind_unbind = (TextView) findViewById(R.id.tv_bind_unbind);
		// ORG_TYPE 2 means bound. Any other value, including the default 0 and the 1 written after
		// unbinding, shows the bind action.
		type = spf.getInt("ORG_TYPE", 0);
		if (type != 2) {
			tv_bind_unbind.setText("绑定机构");
		} else {
			tv_bind_unbind.setText("解绑机构(" + spf.getString("orgcode", "") + ")");
		}
		// bind() chooses between unbinding and binding by the current type, so this row needs no
		// branch of its own.
		rl_per_bind_unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_headimgsetting:
			JDialog avatarDialog = new JDialog();
			String[] items = { "拍照", "相册" };
			avatarDialog.ShowDialog(this, "修改头像", items, new JDialog.DialogItemClickListener() {

				@Override
				public void confirm(String result) {
					if (result.equals("拍照")) {
						UpadateImage.takePhoto(PersonInfoActivity.this);
					} else if (result.equals("相册")) {
						UpadateImage.chooseAblum(PersonInfoActivity.this);
					}
				}
			});
			break;
		case R.id.rl_username:
			intent = new Intent(this, ModiNameActivity.class);
			// Without the tag check, the placeholder "未填" would be passed to ModiNameActivity as
			// if it were the user's name.
			if (tv_username.getTag().equals("2")) {
				intent.putExtra("name", tv_username.getText().toString().trim());
			} else {
				intent.putExtra("name", "");
			}
			intent.putExtra("sex", sex);
			intent.putExtra("face", face);
			// onActivityResult reloads the whole profile from the server for code 100, whatever
			// the result code.
			startActivityForResult(intent, 100);

			break;
		case R.id.rl_sex:
			JDialog dialog = new JDialog();
			String[] sexItems = { "男", "女" };
			dialog.ShowDialog(this, "性别", sexItems, new JDialog.DialogItemClickListener() {

				@Override
				public void confirm(String result) {
					if (result.equals("男")) {
						// The field is set before submitData because submitData reads name, sex
						// and face from fields, not from arguments.
						sex = 0;
						submitData();
					} else if (result.equals("女")) {
						sex = 1;
						submitData();
					}
				}
			});
			break;
		case R.id.rl_per_accountsafe:
			intent = new Intent(this, UpdateLoginPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_head_left:
			finish();
			break;
		default:
			break;
		}

	}

	private void setOptions() {
		// Loading, empty URI and failure all show the same default avatar; corners are rounded
		// with a 30dp radius converted to pixels.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.toux2x)
				.showImageForEmptyUri(R.drawable.toux2x).showImageOnFail(R.drawable.toux2x)
				.displayer(new RoundedBitmapDisplayer(Environments.dip2px(this, 30))).build();
	}

	// 动画控制
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the set of URIs already faded in lasts across instances of this activity. For
		 * example, an avatar URI seen once is never animated again while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains on a list is linear, which is acceptable for the handful of avatar URIs
				// it holds.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			String path=UpadateImage.path;
			// Result code 2 carries no intent data. The captured image path comes from
			// UpadateImage.path and is cropped only when the user confirmed and a path exists.
			if (resultCode == RESULT_OK && !TextUtils.isEmpty(path)){
				UpadateImage.startPhotoZoom(Uri.fromFile(new File(path)), this);
			}
			break;
		case 3:
			if (data != null) {
				// Result code 3 delivers a content Uri in the intent, which is passed directly to
				// cropping.
				UpadateImage.startPhotoZoom(data.getData(), this);
			}
			break;
		case 4:
			if (data != null) {
				// Result code 4 carries the cropped bitmap in the "data" extra that uploadAvatar
				// reads.
				uploadAvatar(data);
			}
			break;
		case 100:// 修改昵称返回
			getPersonData();
			break;
		case 159:// 绑定机构
			// Only a confirmed result flips the local state to bound. The label then uses whatever
			// orgcode is in preferences at that moment.
			if (resultCode == RESULT_OK) {
				type = 2;
				tv_bind_unbind.setText("解绑机构(" + spf.getString("orgcode", "") + ")");
			}
			break;
		}
	}

	// 上传头像
	private void uploadAvatar(Intent data) {
		// Assumes the crop result put the bitmap under the "data" extra.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(filePath);
			// Quality 100 keeps the JPEG at maximum quality before the multipart upload.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			// The upload is blocking network I/O, so it runs off the UI thread. All view work is
			// deferred to mHandler via message what 10.
			new Thread() {
				public void run() {
					super.run();
					List<String> picPathString = new ArrayList<String>();
					picPathString.add(filePath);
					Map<String, String> params = new HashMap<String, String>();
					// results[0] holds the HTTP status as a string and results[1] the body.
					// Success needs both status 200 and a successful parsed response.
					String results[] = FileImageUpload.multiParts(picPathString,
							HttpUrl.uploadImageUrl + "&token=" + spf.getString("token", ""), params);
					// A null result sends no message, so the user gets no feedback in that case.
					if (results != null) {
						Message msg = Message.obtain();
						Response response = new Response(results[1]);
						if (Integer.valueOf(results[0]) == 200 && response.success) {
							// The new face path is saved to preferences right away, so the
							// follow-up submitData in mHandler sends it as part of the profile.
							face = response.data;
							Editor editor = spf.edit();
							editor.putString("faceurl", face);
							editor.commit();
							msg.obj = "上传成功!";
							msg.arg1 = 0;
						} else {
							msg.obj = "上传失败!";
							msg.arg1 = 1;
						}
						msg.what = 10;
						mHandler.sendMessage(msg);
					}

				};
			}.start();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created with the no-argument constructor during activity construction, so messages are
	 * handled on the thread that built the activity.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 3:
				T.showToast(PersonInfoActivity.this, R.string.network_exception, Toast.LENGTH_SHORT);
				break;
			case 10:
				switch (msg.arg1) {
				case 0:
					// Raises a static flag on MainFragmentActivity so that screen can tell the
					// avatar changed.
					MainFragmentActivity.isUpAvatarSuccess = true;
					loader.displayImage("http://app.server.example/" + face, iv_head, options);
					// Writes the uploaded face path into the server profile together with the
					// current name and sex.
					submitData();
					T.showToast(PersonInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
					break;
				case 1:
					T.showToast(PersonInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
					break;
				}

			}
		}
	};

	private void getPersonData() {
		Map<String, Object> params = new HashMap<>();
		params.put("token", spf.getString("token", ""));
		DhNet dhNet = new DhNet(HttpUrl.GetPersonalUrl);
		dhNet.setParams(params);
		// Falls back to a cached response only when the network request fails.
		dhNet.useCache(CachePolicy.POLICY_ON_NET_ERROR);
		dhNet.doPostInDialog(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					PersonData modelData = response.modelData(PersonData.class);
					sex = modelData.sex;
					name = modelData.name;
					face = modelData.face;
					if (modelData.sex == 0) {
						tv_sex.setText("男");
					} else {
						tv_sex.setText("女");
					}
					if (TextUtils.isEmpty(modelData.name)) {
						tv_username.setText("未填");
						tv_username.setTag("1");
					} else {
						tv_username.setText(modelData.name);
						tv_username.setTag("2");
					}
					// Only the name is written back to preferences here; sex and face are updated
					// in the fields and views only.
					spf.edit().putString("name",modelData.name).commit();
				} else {
					T.showToast(PersonInfoActivity.this.mContext, response.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(PersonInfoActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
			}
		});
	}

	private void submitData() {
		Map<String, Object> params = new HashMap<>();
		params.put("token", spf.getString("token", ""));
		params.put("name", name);
		params.put("sex", sex);
		params.put("face", face);
		DhNet dhNet = new DhNet(HttpUrl.ModiPersonalUrl);
		dhNet.setParams(params);
		dhNet.doPostInDialog(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					PersonData modelData = response.modelData(PersonData.class);
					sex = modelData.sex;
					name = modelData.name;
					face = modelData.face;
					Editor editor = spf.edit();
					editor.putString("faceurl", face);
					editor.putString("name", name);
					editor.putInt("sex", sex);
					// apply writes asynchronously, unlike the commit calls used elsewhere in this
					// class.
					editor.apply();
					if (modelData.sex == 0) {
						tv_sex.setText("男");
					} else {
						tv_sex.setText("女");
					}
					if (TextUtils.isEmpty(modelData.name)) {
						tv_username.setText("未填");
						tv_username.setTag("1");
					} else {
						tv_username.setText(modelData.name);
						tv_username.setTag("2");
					}

				} else {
					T.showToast(PersonInfoActivity.this.mContext, response.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(PersonInfoActivity.this.mContext, "网络异常", Toast.LENGTH_LONG);
			}
		});
	}

	private void bind() {
		// When already bound, confirming the alert calls binding with an empty code, which the
		// server call treats as unbinding. Otherwise ModifyOrgCodeActivity is opened with request
		// code 159.
		if (type == 2) {
			JDialog.showAlertView(true, this, 0, "温馨提示", "确定要解绑该机构?", "取消", new String[] { "确定" },
					new JDialog.OnAlertViewClickListener() {

						@Override
						public void confirm(String result) {
							binding("");
						}

						@Override
						public void cancel() {
						}
					});
		} else {
			Intent intent = new Intent(this, ModifyOrgCodeActivity.class);
			startActivityForResult(intent, 159);
		}
	}

	/**
	 * 绑定或解绑机构
	 */
	private void binding(final String code) {
		// An empty code requests unbinding; a non-empty one requests binding to that code.
		Map<String, Object> params = new HashMap<>();
		params.put("token", spf.getString("token", ""));
		params.put("orgCode", code);
		DhNet dhNet = new DhNet("http://app.server.example/SalesServers1_0/referee/bindingOrRelieve.do?key=YOUR_API_KEY",params);
		dhNet.doPostInDialog(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// The server message is shown for both success and failure.
				T.showToast(PersonInfoActivity.this, response.msg, Toast.LENGTH_SHORT);
				if (response.success) {
					if (TextUtils.isEmpty(code)) {
						type = 1;
						Editor editor = spf.edit();
						editor.putInt("ORG_TYPE", 1);
						// Unbinding removes the stored organisation name but leaves orgcode in
						// preferences.
						editor.remove("orgname");
						editor.commit();
						tv_bind_unbind.setText("绑定机构");
					} else {
						type = 2;
						Editor editor = spf.edit();
						editor.putInt("ORG_TYPE", 2);
						tv_bind_unbind.setText("解绑机构(" + spf.getString("orgcode", "") + ")");
						// This local name shadows the field name, so the profile name stays
						// untouched.
						String name = response.jSON().optString("orgName");
						// The organisation name is stored only when the response contains a
						// non-empty orgName.
						if (!TextUtils.isEmpty(name)) {
							editor.putString("orgname", name);
						}
						editor.commit();
					}
				}
			}
			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(PersonInfoActivity.this, "网络异常", Toast.LENGTH_LONG);
			}
		});
	}
}
