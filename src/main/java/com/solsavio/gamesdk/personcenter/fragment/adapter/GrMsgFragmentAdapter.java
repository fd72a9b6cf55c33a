/*
 * Feeds a ListView of messages: addData replaces the whole list and refreshes it, and getView
 * binds each message's title, creation time and author into a recycled row. The read flag picks
 * the row's look. Flag 0 gets orange text with the notice and goto icons, and flag 1 gets grey
 * text with their "already" icons. Each icon is decoded from a raw resource stream opened on every
 * bind. Row views are looked up once per inflated row and kept in a ViewHolder stored as the row's
 * tag.
 */
package com.solsavio.gamesdk.personcenter.fragment.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.gamesdk.base.GRR;
import com.solsavio.gamesdk.net.model.MsgFragmentJBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GrMsgFragmentAdapter extends BaseAdapter {
    
    /**
     * Owned by the adapter: addData copies the elements in, so later changes to the caller's list
     * do not reach the rows.
     */
    private List<MsgFragmentJBean.Datas> dataList = new ArrayList<MsgFragmentJBean.Datas>();
    
    private InputStream noticeInputStream;
    
    private InputStream gotoInputStream;
    
    private Bitmap noticeBitmap;
    
    private Bitmap gotoBitmap;
    
    /**
     * Replaces rather than appends: it clears, copies every element of list, then notifies so the
     * ListView asks getCount and getView again. A null list throws from addAll after the old data
     * has already been cleared.
     */
    public void addData(List<MsgFragmentJBean.Datas> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return dataList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a message across addData calls.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        
        // The row is inflated with attachToRoot false because the ListView adds the row itself;
        // the findViewById lookups below run only for freshly inflated rows.
        if (convertView == null) {
            
            holder = new ViewHolder();
            
            convertView = LayoutInflater.from(parent.getContext())
                    .
                            inflate(GRR.layout.solsavio_listview_fragment_personcenter_msg, parent,
                                    false);
            
            holder.imageNotice = (ImageView) convertView.findViewById(GRR.id.solsavio_msg_img);
            holder.title = (TextView) convertView.findViewById(GRR.id.solsavio_tv_msg_title);
            holder.date = (TextView) convertView.findViewById(GRR.id.solsavio_tv_msg_date);
            holder.content = (TextView) convertView.findViewById(GRR.id.solsavio_tv_msg_content);
            holder.imgGotoMsg = (ImageView) convertView.findViewById(GRR.id.solsavio_msg_gotomsg);
            
            convertView.setTag(holder);
            
        }
        // Read back for both new and recycled rows; a recycled row keeps its earlier text colors
        // until the read-flag branch below sets them again.
        holder = (ViewHolder) convertView.getTag();
        
        final MsgFragmentJBean.Datas data = dataList.get(position);
        
        holder.title.setText(data.getTitle());
        holder.date.setText(data.getCreate_time());
        // The content view is filled from getAuthor.
        holder.content.setText(data.getAuthor());

        // unread messages are highlighted, read ones are greyed out
        if(data.getRead() == 0){
        	noticeInputStream = parent.getContext().getResources().openRawResource(GRR.drawable.solsavio_msg_notice);
        	gotoInputStream = parent.getContext().getResources().openRawResource(GRR.drawable.solsavio_gotomsg);
        	holder.title.setTextColor(0xFFFF9A17);
        	holder.date.setTextColor(0xFFFF9A17);
        	holder.content.setTextColor(0xFFFF9A17);
        }else if(data.getRead() == 1){
        	noticeInputStream = parent.getContext().getResources().openRawResource(GRR.drawable.solsavio_msg_notice_already);
        	gotoInputStream = parent.getContext().getResources().openRawResource(GRR.drawable.solsavio_already_gotomsg);
        	holder.title.setTextColor(0xFF363636);
        	holder.date.setTextColor(0xFF616161);
        	holder.content.setTextColor(0xFF616161);
        }
        
        // Both icons are decoded again on every bind, so each row brought on screen costs two
        // bitmap decodes.
        holder.imageNotice.setImageBitmap(BitmapFactory.decodeStream(noticeInputStream));
        holder.imgGotoMsg.setImageBitmap(BitmapFactory.decodeStream(gotoInputStream));

        return convertView;
    }
    
    /**
     * Holds the five row views found once per inflated row, so binding a recycled row needs no
     * findViewById.
     */
    class ViewHolder {
        
        ImageView imageNotice;
        
        TextView title;
        
        TextView date;
        
        TextView content;
        
        ImageView imgGotoMsg;
    }
    
}
