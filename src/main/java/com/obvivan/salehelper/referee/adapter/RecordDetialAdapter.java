/*
 * Binds a list of referral records to rows that show the customer, the property, the referral
 * date, a five-step progress track and a look-type action, which is a button, a QR image or a
 * status label. getView reuses rows through ViewHolder. It first resets every step to the gray,
 * hidden, not-reached look, then colors the steps up to the record's current step name. Tapping
 * the top area or the progress area opens RdProgressActivity for the record. The action button
 * starts TakeLookActivity for a result, and the QR image opens a QRDialog. The caller supplies the
 * two drawables and two colors that mark reached and unreached steps.
 */
package com.obvivan.salehelper.referee.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResRecordnews;
import com.obvivan.salehelper.referee.ui.RdProgressActivity;
import com.obvivan.salehelper.referee.ui.TakeLookActivity;
import com.obvivan.salehelper.referee.utils.DateUtils;
import com.obvivan.salehelper.referee.widget.QRDialog;

import java.util.List;

import net.duohuo.dhroid.util.L;

public class RecordDetialAdapter extends BaseAdapter {
    Context context;
    /**
     * Rows read this list directly, so the list passed to the constructor is the one displayed;
     * getCount and getItem index it by position.
     */
    List<ResRecordnews> infosList;
    LayoutInflater inflater;
    /**
     * Set on a step button once the record has reached or passed that step; drawable is the
     * default image for steps not yet reached.
     */
    Drawable drawablePast;
    Drawable drawable;
    /**
     * Background for connector views on the reached part of the track; colorGray is the reset
     * color for step labels and connectors.
     */
    int color;
    int colorGray;
    MyApplication application;
    /**
     * context is also used to start activities and, in the take-look click, is cast to Activity,
     * so it must be an Activity for that click to work.
     */
    public RecordDetialAdapter(Context context,
                               List<ResRecordnews> infosList,
                               Drawable drawablePast,
                               Drawable drawable,
                               int color,
                               int colorGray) {
        application=(MyApplication) context.getApplicationContext();
        this.infosList = infosList;
        this.context = context;
        this.drawablePast = drawablePast;
        this.drawable = drawable;
        this.color = color;
        this.colorGray = colorGray;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infosList.size();
    }

    @Override
    public ResRecordnews getItem(int i) {
        return infosList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to a record only while the list
        // order does not change.
        return i;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so item_record_detail is inflated and
        // every child lookup is cached in a ViewHolder stored as the tag. Otherwise the tag holds
        // the holder made when the row was first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_record_detail, null);
            holder.ivInvalidCustomer = (ImageView) view.findViewById(R.id.iv_invalid_customer);
            holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            holder.imRabbit1 = (ImageView) view.findViewById(R.id.im_rabbit1);
            holder.imRabbit2 = (ImageView) view.findViewById(R.id.im_rabbit2);
            holder.imRabbit3 = (ImageView) view.findViewById(R.id.im_rabbit3);
            holder.imRabbit4 = (ImageView) view.findViewById(R.id.im_rabbit4);
            holder.imRabbit5 = (ImageView) view.findViewById(R.id.im_rabbit5);
            holder.viewdqd1 = view.findViewById(R.id.view_dqd1);
            holder.viewdqd2 = view.findViewById(R.id.view_dqd2);
            holder.viewdqd3 = view.findViewById(R.id.view_dqd3);
            holder.viewdqd4 = view.findViewById(R.id.view_dqd4);
            holder.viewdqd5 = view.findViewById(R.id.view_dqd5);
            holder.viewdqd6 = view.findViewById(R.id.view_dqd6);
            holder.viewdqd7 = view.findViewById(R.id.view_dqd7);
            holder.viewdqd8 = view.findViewById(R.id.view_dqd8);
            holder.tvrabbit1 = (TextView) view.findViewById(R.id.tv_rabbit1);
            holder.tvrabbit2 = (TextView) view.findViewById(R.id.tv_rabbit2);
            holder.tvrabbit3 = (TextView) view.findViewById(R.id.tv_rabbit3);
            holder.tvrabbit4 = (TextView) view.findViewById(R.id.tv_rabbit4);
            holder.tvrabbit5 = (TextView) view.findViewById(R.id.tv_rabbit5);
            holder.TelTv = (TextView) view.findViewById(R.id.tel_tv);
            holder.progressLayout = (LinearLayout) view.findViewById(R.id.pooom1);
            holder.statusTv = (TextView) view.findViewById(R.id.status_tv_new);
            holder.timeTv = (TextView) view.findViewById(R.id.time_tv_new);
            holder.dqdBt = (ImageButton) view.findViewById(R.id.bt_dqd);
            holder.yqrBt = (ImageButton) view.findViewById(R.id.bt_dqd1);
            holder.qtzBt = (ImageButton) view.findViewById(R.id.bt_dqd2);
            holder.yrcBt = (ImageButton) view.findViewById(R.id.bt_dqd3);
            holder.yqyBt = (ImageButton) view.findViewById(R.id.bt_dqd4);
            holder.qr = (TextView) view.findViewById(R.id.tv_record_qr_go);
            holder.top_layout= (RelativeLayout) view.findViewById(R.id.top_layout);
            holder.qrCreate = (ImageView) view.findViewById(R.id.iv_qr_create);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        final ResRecordnews recordsInfos = infosList.get(i);
        // Recycled rows keep whatever the previous record set. Every marker, connector, button
        // image and step label is therefore reset to its unreached state before this record's step
        // is applied. Without this reset a row could show steps from an earlier record.
        holder.ivInvalidCustomer.setVisibility(View.INVISIBLE);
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
        holder.nameTv.setText(recordsInfos.name);
        holder.TelTv.setText(recordsInfos.phone);
        holder.statusTv.setText(recordsInfos.propertyName);//显示楼盘名称
        holder.timeTv.setText(DateUtils.getDate(recordsInfos.refereeTime));
        final String status = recordsInfos.stepName;
        L.d("ddddddd",recordsInfos.stage+"---propertyName"+recordsInfos.propertyName);
        // Stage "11" only reveals the top tag and skips the track, so such a row keeps the reset
        // gray state whatever its stepName is.
        if(recordsInfos.stage.equals("11")){//无效客户 顶部的标签

            holder.ivInvalidCustomer.setVisibility(View.VISIBLE);

        }else{//根据不同的进度显示

            // The nested checks walk the step names in order. Each else branch marks the step just
            // checked as passed (red label, drawablePast button, its two connectors in color) and
            // moves on, and only the matched step gets its marker image. For example, stepName
            // "洽谈中" colors connectors 1 to 4, turns labels 1 to 3 red, sets buttons 1 to 3 to
            // drawablePast and shows marker 3, leaving connectors 5 to 8 gray.
            if (status.equals("待定")) {
                holder.imRabbit1.setVisibility(View.VISIBLE);
                holder.tvrabbit1.setTextColor(Color.RED);
                holder.dqdBt.setImageDrawable(drawablePast);
            } else {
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
                            // Any stepName that matches none of the four names checked above ends
                            // here and fills the whole track: connectors 7 and 8, labels 4 and 5,
                            // the fourth and fifth buttons, and marker 5.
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




        // A new listener is built on each bind so it carries this position's id, name and phone; a
        // listener of the same kind is also set on top_layout below.
        holder.progressLayout.setOnClickListener(new ItemListOnItemClickLinstener(recordsInfos.id, recordsInfos.name, recordsInfos.phone));

        final int lookType = recordsInfos.lookType;
        // Each bind hides the QR image and shows the text button with white text, because the
        // cases below change only what their look type needs and a recycled row would otherwise
        // keep its previous state.
        holder.qrCreate.setVisibility(View.INVISIBLE);
        holder.qr.setVisibility(View.VISIBLE);
        holder.qr.setTextColor(Color.WHITE);
        // Case 0 and unknown values hide the action. Case 1 shows a gray disabled button, case 2 a
        // red enabled button, case 3 swaps the button for the QR image, and case 4 shows plain
        // gray text with no background.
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

        holder.qrCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets a fixed prefix followed by the record id; the image is visible
                // only for look type 3.
                QRDialog dialog=new QRDialog(context,"ThinkPower_"+recordsInfos.id);
                dialog.show();
            }
        });
        // Clicks reach this listener only when the view is enabled and visible, which the switch
        // above allows only for look type 2.
        holder.qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Staff and customer details travel as extras. Request code 12345 sends the result
                // back to the hosting Activity's onActivityResult, which is why context is cast to
                // Activity.
                Intent intent =new Intent(context,TakeLookActivity.class);
                intent.putExtra("staffId",recordsInfos.staffId);
                intent.putExtra("staffName",recordsInfos.staffName);
                intent.putExtra("staffPhone",recordsInfos.staffPhone);
                intent.putExtra("customName",recordsInfos.name);
                intent.putExtra("customId",recordsInfos.id);
                intent.putExtra("propertyName",recordsInfos.propertyName);
                ((Activity) context).startActivityForResult(intent,12345);
            }
        });
        holder.top_layout.setOnClickListener(new ItemListOnItemClickLinstener(recordsInfos.id, recordsInfos.name, recordsInfos.phone));
        return view;
    }

    /**
     * Opens the progress screen for one record. The tv_record_qr_go case is reached only if this
     * listener is attached to that view; here it is set on progressLayout and top_layout only, so clicks
     * take the default branch.
     */
    class ItemListOnItemClickLinstener implements View.OnClickListener {

        String id;
        String name;
        String phone;

        public ItemListOnItemClickLinstener(String id, String name, String phone) {
            this.id = id;
            this.name = name;
            this.phone = phone;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_record_qr_go:
                    intent = new Intent(context, TakeLookActivity.class);
                    break;
                default:
                    intent = new Intent(context, RdProgressActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    intent.putExtra("type", "home");
                    break;
            }
            context.startActivity(intent);

        }
    }

    /**
     * Holds the views looked up once per inflated row, so rebinding a recycled row avoids repeated
     * findViewById calls; it lives in the row's tag.
     */
    static class ViewHolder {
        TextView nameTv, statusTv, TelTv, timeTv, tvrabbit1, tvrabbit2, tvrabbit3, tvrabbit4, tvrabbit5, qr;
        ImageView imRabbit1, imRabbit2, imRabbit3, imRabbit4, imRabbit5;
        ImageButton dqdBt, yqrBt, qtzBt, yrcBt, yqyBt;
        View viewdqd1, viewdqd2, viewdqd3, viewdqd4, viewdqd5, viewdqd6, viewdqd7, viewdqd8;
        LinearLayout progressLayout;
        ProgressBar progressBar;
        RelativeLayout top_layout;
        ImageView qrCreate;
        ImageView ivInvalidCustomer;
    }


}
