/*
 * Binds a list of recommendation records to rows that show the property, the recommendation time,
 * a five-step progress ladder and a viewing action button. getView reuses row views through a
 * ViewHolder. On each bind it first resets every ladder element to its gray default, then
 * highlights the steps up to the record's step name and sets up the action button from lookType.
 * The action button opens TakeLookActivity for a result on the hosting Activity, and the QR icon
 * opens a QRDialog for the record. updateList swaps in new data and asks the list to redraw.
 */
package com.obvivan.salehelper.referee.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResRecommendRecordss;
import com.obvivan.salehelper.referee.ui.TakeLookActivity;
import com.obvivan.salehelper.referee.utils.DateUtils;
import com.obvivan.salehelper.referee.widget.QRDialog;

import java.util.List;

public class RecordDetailClientAdapter extends BaseAdapter {
	List<ResRecommendRecordss> recommendRecordsList;
	LayoutInflater inflater;
	Context context;
	/**
	 * Highlight color painted on the connector views of steps the record has reached; colorGray is
	 * the default color for connectors and step labels.
	 */
	int color;
	int colorGray;
	/**
	 * Icon shown on every step by default; drawablePast replaces it on the steps already reached.
	 */
	Drawable drawable;
	Drawable drawablePast;
	MyApplication application;

	/**
	 * The list is stored by reference, not copied, so changes made to it elsewhere appear only
	 * after a notifyDataSetChanged, for example through updateList. The context is used for
	 * inflating and dialogs, and on click it is cast to Activity, so it must be an Activity.
	 */
	public RecordDetailClientAdapter(Context context,
			List<ResRecommendRecordss> list, Drawable drawablePast,
			Drawable drawable, int color, int colorGray) {
		application = (MyApplication) context.getApplicationContext();
		this.recommendRecordsList = list;
		this.context = context;
		this.drawablePast = drawablePast;
		this.color = color;
		this.colorGray = colorGray;
		this.drawable = drawable;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Notifies even when the same list instance is passed, so a caller that changed the current
	 * list in place can pass that list again to refresh the rows.
	 */
	public void updateList(List<ResRecommendRecordss> list) {
		if (list != this.recommendRecordsList) {
			this.recommendRecordsList = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list gives zero rows.
		return recommendRecordsList.size();
	}

	@Override
	public ResRecommendRecordss getItem(int position) {
		return recommendRecordsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call rewrites every styled view and listener of the row, because a reused row still
	 * carries the previous record's highlights, visibility and click handlers.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_record_client, null);
			holder.ivInvalidCustomer = (ImageView) convertView
					.findViewById(R.id.iv_invalid_customer);
			holder.infoLayout = (RelativeLayout) convertView
					.findViewById(R.id.poomo1);
			holder.statusTv = (TextView) convertView
					.findViewById(R.id.tv_client_site);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.tv_client_time);
			holder.dqdBt = (ImageView) convertView.findViewById(R.id.bt_dqd);
			holder.yqrBt = (ImageView) convertView.findViewById(R.id.bt_dqd1);
			holder.qtzBt = (ImageView) convertView.findViewById(R.id.bt_dqd2);
			holder.yrcBt = (ImageView) convertView.findViewById(R.id.bt_dqd3);
			holder.yqyBt = (ImageView) convertView.findViewById(R.id.bt_dqd4);
			holder.imRabbit1 = (ImageView) convertView
					.findViewById(R.id.im_rabbit1);
			holder.imRabbit2 = (ImageView) convertView
					.findViewById(R.id.im_rabbit2);
			holder.imRabbit3 = (ImageView) convertView
					.findViewById(R.id.im_rabbit3);
			holder.imRabbit4 = (ImageView) convertView
					.findViewById(R.id.im_rabbit4);
			holder.imRabbit5 = (ImageView) convertView
					.findViewById(R.id.im_rabbit5);
			holder.viewdqd1 = convertView.findViewById(R.id.view_dqd1);
			holder.viewdqd2 = convertView.findViewById(R.id.view_dqd2);
			holder.viewdqd3 = convertView.findViewById(R.id.view_dqd3);
			holder.viewdqd4 = convertView.findViewById(R.id.view_dqd4);
			holder.viewdqd5 = convertView.findViewById(R.id.view_dqd5);
			holder.viewdqd6 = convertView.findViewById(R.id.view_dqd6);
			holder.viewdqd7 = convertView.findViewById(R.id.view_dqd7);
			holder.viewdqd8 = convertView.findViewById(R.id.view_dqd8);
			holder.tvrabbit1 = (TextView) convertView
					.findViewById(R.id.tv_rabbit1);
			holder.tvrabbit2 = (TextView) convertView
					.findViewById(R.id.tv_rabbit2);
			holder.tvrabbit3 = (TextView) convertView
					.findViewById(R.id.tv_rabbit3);
			holder.tvrabbit4 = (TextView) convertView
					.findViewById(R.id.tv_rabbit4);
			holder.tvrabbit5 = (TextView) convertView
					.findViewById(R.id.tv_rabbit5);
			holder.qr = (TextView) convertView.findViewById(R.id.tv_record_qr_go);
			holder.qrCreate = (ImageView) convertView.findViewById(R.id.iv_qr_create);
			// Storing the holder as the tag lets later binds of this row view skip all the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置默认状态
		holder.ivInvalidCustomer.setVisibility(View.INVISIBLE);
		// Without this reset, a reused row that showed a later step would keep its colored
		// connectors and red labels when it is rebound to an earlier-step or invalid record.
		holder.viewdqd1.setBackgroundColor(colorGray);
		holder.viewdqd2.setBackgroundColor(colorGray);
		holder.viewdqd3.setBackgroundColor(colorGray);
		holder.viewdqd4.setBackgroundColor(colorGray);
		holder.viewdqd5.setBackgroundColor(colorGray);
		holder.viewdqd6.setBackgroundColor(colorGray);
		holder.viewdqd7.setBackgroundColor(colorGray);
		holder.viewdqd8.setBackgroundColor(colorGray);
		holder.imRabbit1.setVisibility(View.INVISIBLE);
		holder.imRabbit2.setVisibility(View.INVISIBLE);
		holder.imRabbit3.setVisibility(View.INVISIBLE);
		holder.imRabbit4.setVisibility(View.INVISIBLE);
		holder.imRabbit5.setVisibility(View.INVISIBLE);
		holder.dqdBt.setImageDrawable(drawable);
		holder.yqrBt.setImageDrawable(drawable);
		holder.qtzBt.setImageDrawable(drawable);
		holder.yrcBt.setImageDrawable(drawable);
		holder.yqyBt.setImageDrawable(drawable);
		holder.tvrabbit1.setTextColor(colorGray);
		holder.tvrabbit2.setTextColor(colorGray);
		holder.tvrabbit3.setTextColor(colorGray);
		holder.tvrabbit4.setTextColor(colorGray);
		holder.tvrabbit5.setTextColor(colorGray);

		final ResRecommendRecordss recommendRecords = recommendRecordsList
				.get(position);
		holder.statusTv.setText(recommendRecords.propertyName);
		// refereeTime is formatted by DateUtils.getDate and prefixed with a fixed label.
		holder.timeTv.setText("推荐时间:" + DateUtils
				.getDate(recommendRecords.refereeTime));

		String status = recommendRecords.stepName;
		// When stage equals "11", only the invalid-customer icon is shown and the ladder keeps its
		// gray defaults, whatever the step name is. Both stage and stepName must be non-null,
		// since equals is called on them.
		if (recommendRecords.stage.equals("11")) {
			holder.ivInvalidCustomer.setVisibility(View.VISIBLE);
		} else {
			// The step names are tested as a nested chain: each name that does not match marks the
			// current step as passed and moves on to the next test. A record at step k gets labels
			// 1..k red, icons 1..k switched, connectors 1..2(k-1) colored and only the k-th rabbit
			// marker visible. For example, for the third name, connectors 1–4 are colored, labels
			// 1–3 turn red, dqdBt, yqrBt and qtzBt are switched, and imRabbit3 is shown.
			if (status.equals("待定")) {
				holder.imRabbit1.setVisibility(View.VISIBLE);
				holder.tvrabbit1.setTextColor(Color.RED);
				holder.dqdBt.setImageDrawable(drawablePast);
			} else {
				// Reaching this branch means step one is passed, so its label and icon are marked
				// and connectors one and two are colored before the second name is tested.
				holder.viewdqd1.setBackgroundColor(color);
				holder.viewdqd2.setBackgroundColor(color);
				holder.tvrabbit1.setTextColor(Color.RED);
				holder.dqdBt.setImageDrawable(drawablePast);
				if (status.equals("已确认")) {
					holder.viewdqd1.setBackgroundColor(color);
					holder.viewdqd2.setBackgroundColor(color);
					holder.imRabbit2.setVisibility(View.VISIBLE);
					holder.tvrabbit2.setTextColor(Color.RED);
					holder.yqrBt.setImageDrawable(drawablePast);
				} else {
					holder.viewdqd3.setBackgroundColor(color);
					holder.viewdqd4.setBackgroundColor(color);
					holder.tvrabbit2.setTextColor(Color.RED);
					holder.yqrBt.setImageDrawable(drawablePast);
					if (status.equals("洽谈中")) {
						holder.viewdqd3.setBackgroundColor(color);
						holder.viewdqd4.setBackgroundColor(color);
						holder.tvrabbit3.setTextColor(Color.RED);
						holder.imRabbit3.setVisibility(View.VISIBLE);
						holder.qtzBt.setImageDrawable(drawablePast);
					} else {
						holder.viewdqd5.setBackgroundColor(color);
						holder.viewdqd6.setBackgroundColor(color);
						holder.tvrabbit3.setTextColor(Color.RED);
						holder.qtzBt.setImageDrawable(drawablePast);
						if (status.equals("已认筹")) {
							holder.viewdqd5.setBackgroundColor(color);
							holder.viewdqd6.setBackgroundColor(color);
							holder.imRabbit4.setVisibility(View.VISIBLE);
							holder.tvrabbit4.setTextColor(Color.RED);
							holder.yrcBt.setImageDrawable(drawablePast);
						} else {
							// Any step name not matched above, including an unexpected value, ends
							// here and shows the full ladder with the fifth marker.
							holder.viewdqd7.setBackgroundColor(color);
							holder.viewdqd8.setBackgroundColor(color);
							holder.imRabbit5.setVisibility(View.VISIBLE);
							holder.tvrabbit5.setTextColor(Color.RED);
							holder.yrcBt.setImageDrawable(drawablePast);
							holder.tvrabbit4.setTextColor(Color.RED);
							holder.yqyBt.setImageDrawable(drawablePast);
						}
					}
				}
			}
		}

		// Reset before the switch because only case 3 shows the QR icon, and a reused row may have
		// shown it.
		holder.qrCreate.setVisibility(View.INVISIBLE);
		holder.qr.setVisibility(View.VISIBLE);
		int lookType = recommendRecords.lookType;
		// Text color is reset to white on each bind because case 4 turns it gray.
		holder.qr.setTextColor(Color.WHITE);
		// lookType picks the button state. Values 0 and unknown values hide the button. 1 shows it
		// gray and disabled, and 2 shows it red and enabled. 3 hides it and shows the QR icon
		// instead, and 4 shows disabled gray text with no background.
		switch (lookType) {
			case 0:
				holder.qr.setVisibility(View.GONE);
				break;
			case 1:
				holder.qr.setEnabled(false);
				holder.qr.setBackgroundResource(R.drawable.shape_gray_round);
				holder.qr.setText("带看");
				break;
			case 2:
				holder.qr.setEnabled(true);
				holder.qr.setBackgroundResource(R.drawable.shape_red_round);
				holder.qr.setText("带看");
				break;
			case 3:
				holder.qr.setVisibility(View.GONE);
				holder.qrCreate.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.qr.setEnabled(false);
				holder.qr.setTextColor(Color.GRAY);
				holder.qr.setBackgroundResource(0);
				holder.qr.setText("已带看");
				break;
			default:
				holder.qr.setVisibility(View.GONE);
				break;
		}
		// Listeners are attached again on every bind so they capture this position's record rather
		// than the one the reused view showed before.
		holder.qrCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QR content is a fixed prefix joined to the record id.
				QRDialog d = new QRDialog(context, "ThinkPower_" + recommendRecords.id);
				d.show();
			}
		});
		holder.qr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the record's staff and customer details. The result returns to the
				// hosting Activity's onActivityResult with request code 12345.
				Intent intent = new Intent(context, TakeLookActivity.class);
				intent.putExtra("staffId", recommendRecords.staffId);
				intent.putExtra("staffName", recommendRecords.staffName);
				intent.putExtra("staffPhone", recommendRecords.staffPhone);
				intent.putExtra("customName", recommendRecords.name);
				intent.putExtra("customId", recommendRecords.id);
				intent.putExtra("propertyName", recommendRecords.propertyName);
				((Activity)context).startActivityForResult(intent, 12345);
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views; they are found once per inflated row and reused through the view
	 * tag.
	 */
	static class ViewHolder {
		ProgressBar progressBar;
		TextView statusTv;
		TextView timeTv;
		RelativeLayout infoLayout;
		ImageView imRabbit1;
		ImageView imRabbit2;
		ImageView imRabbit3;
		ImageView imRabbit4;
		ImageView imRabbit5;
		ImageView dqdBt;
		ImageView yqrBt;
		ImageView qtzBt;
		ImageView yrcBt;
		TextView tvrabbit1;
		TextView tvrabbit2;
		TextView tvrabbit3;
		TextView tvrabbit4;
		TextView tvrabbit5;
		View viewdqd1;
		View viewdqd2;
		View viewdqd3;
		View viewdqd4;
		View viewdqd5;
		View viewdqd6;
		View viewdqd7;
		View viewdqd8;
		ImageView yqyBt;
		/**
		 * 无效客户图标
		 */
		ImageView ivInvalidCustomer;
		TextView qr;
		/**
		 * 生成带看二维码
		 */
		ImageView qrCreate;

	}

}
