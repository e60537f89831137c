/*
 * Backs a ListView of contacts: each row shows a name, a phone number and a rounded avatar, plus
 * call and message buttons that pass the row's phone number to PhoneUtil. Rows are recycled
 * through a ViewHolder kept in the view tag. A row view is inflated and its child views are looked
 * up only when it is first created; after that, getView only rebinds the data.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.UnionEntity;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.PhoneUtil;

import java.util.List;

public class UnionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor stores the caller's list by reference without copying it. getCount, getItem
     * and getView index straight into it, so it must not be null, and later changes to it appear
     * after notifyDataSetChanged.
     */
    private List<UnionEntity> mList;
    private DisplayImageOptions options;

    public UnionAdapter(Context context, List<UnionEntity> mList) {
        this.mContext = context;
        this.mList = mList;
        // All rows share this one options object. The same placeholder drawable covers loading, an
        // empty URI and a failed load. Corners are rounded with a 35 dp radius, converted to
        // pixels for the screen's density.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.toux2x)
                .showImageForEmptyUri(R.drawable.toux2x)
                .showImageOnFail(R.drawable.toux2x)
                .displayer(new RoundedBitmapDisplayer(Environments.dip2px(context, 35)))
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UnionEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays tied to an entity while the list
        // order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means the ListView has no row to reuse. A new one is inflated with
        // attachToRoot false, because the ListView adds it itself, and its holder is saved as the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_union_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_union_item_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_union_item_phone);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_union_item_avatar);
            holder.call = (ImageView) convertView.findViewById(R.id.iv_union_item_phone);
            holder.sms = (ImageView) convertView.findViewById(R.id.iv_union_item_sms);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The entity is final so the click listeners can capture it. The listeners are replaced on
        // every bind, so a recycled row always acts on the entity it currently shows.
        final UnionEntity entity = mList.get(position);

        // 姓名，电话，头像设置
        holder.name.setText(TextUtils.isEmpty(entity.name)?"匿名":entity.name);
        holder.phone.setText(entity.phone);
        // The avatar field is only a path, appended to a fixed server base URL.
        ImageLoader.getInstance().displayImage("http://app.server.example/" + entity.avatar, holder.avatar, options);

        // 呼叫事件
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtil.call(mContext, entity.phone);
            }
        });

        // 发信息事件
        holder.sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a message to this number with an empty body.
                PhoneUtil.send(mContext, entity.phone, "");
            }
        });

        return convertView;
    }

    /**
     * Holds one row's child views, stored with setTag so reused rows skip findViewById.
     */
    class ViewHolder {

        TextView name;  // 用户名
        TextView phone; // 用户手机号码
        ImageView avatar; // 用户头像
        ImageView call;

        ImageView sms;
    }
}
