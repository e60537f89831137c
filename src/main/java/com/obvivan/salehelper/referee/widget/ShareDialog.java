/*
 * Shows a grid of four fixed share targets and reports which one the user taps. onCreate inflates
 * the layout, fills a fresh list through initData, binds it to the GridView with a CommonAdapter,
 * and wires the cancel button to dismiss the dialog. Each cell's icon forwards its Share to the
 * OnShareItemClickListener. The listener field is read at click time, so it can be set before or
 * after the dialog is shown, and a tap with none set does nothing.
 */
package com.obvivan.salehelper.referee.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.CommonAdapter;
import com.obvivan.salehelper.referee.adapter.ViewHolder;
import com.obvivan.salehelper.referee.entity.Share;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    private Context context;
    private static final String TAG = ShareDialog.class.getSimpleName();
    private GridView gView;
    private CommonAdapter<Share> cAdapter;
    private OnShareItemClickListener itemClickListener;

    /**
     * Replaces any earlier listener; passing null makes icon taps do nothing.
     */
    public void setOnItemClickListener(OnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public interface OnShareItemClickListener {
        void onShareItemClickListener(Share share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_gridview);
        gView = (GridView) findViewById(R.id.gv_share);
        final List<Share> list = new ArrayList<>();
        initData(list);
        findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // convert binds getPlatform_id() as the icon resource and getPlatform() as the label. Only
        // the icon view gets a click handler, so taps on the label or the cell background are not
        // reported.
        cAdapter = new CommonAdapter<Share>(this.context, list, R.layout.item_share_gv) {

            @Override
            public void convert(ViewHolder holder, final Share item, int position) {
                holder.setImageResource(R.id.iv_share, item.getPlatform_id());
                holder.setText(R.id.tv_share, item.getPlatform());
                holder.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onShareItemClickListener(item);
                    }
                });
            }
        };
        gView.setAdapter(cAdapter);
    }

    /**
     * Entries are appended in grid order, so adding a share target here also fixes where it
     * appears.
     */
    private void initData(List<Share> list) {
        list.add(new Share(1, "短信", R.drawable.icon_sms));
        list.add(new Share(2, "新浪微博", R.drawable.icon_sinaweibo));
        list.add(new Share(3, "微信好友", R.drawable.icon_wechat));
        list.add(new Share(4, "QQ空间", R.drawable.icon_qzone));

    }
}
