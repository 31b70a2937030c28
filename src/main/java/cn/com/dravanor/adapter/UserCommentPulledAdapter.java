/*
 * Turns a list of comment records into rows for a list view, filling each row's title,
 * commentator, day, mall name, score text and star image. Each built row is cached in mapViews by
 * position, so getView builds a row once and then returns the same View for that position.
 * setLinkedList swaps in new data and clears the cache so that rows are rebuilt from the new list.
 */
package cn.com.dravanor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.dto.usercomment.CommentDTO;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;

public class UserCommentPulledAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;
    private LinkedList<CommentDTO> linkedList;
    /**
     * Row cache keyed by list position and filled by getView. Items changed directly in the
     * current list do not change rows that are already cached.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer,View> mapViews=new HashMap<Integer, View>();
    public UserCommentPulledAdapter(LinkedList<CommentDTO> linkedList,Context context){
        this.mInflater = LayoutInflater.from(context);
        this.linkedList=linkedList;
    }
    public LinkedList<CommentDTO> getLinkedList() {
        return linkedList;
    }

    public void setLinkedList(LinkedList<CommentDTO> linkedList) {
        this.linkedList = linkedList;
        // Cached rows still hold text from the old list at the same positions, so the cache has to
        // be emptied with the swap.
        mapViews.clear();
    }

    @Override
    public int getCount() {
        return linkedList.size();
    }

    @Override
    public Object getItem(int position) {
        return linkedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @SuppressLint({ "InflateParams", "SimpleDateFormat" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // If this position already has a cached row, that row is returned as is, and convertView
        // plays no part in choosing the row.
        View view = mapViews.get(position);
        CommentDTO comment=linkedList.get(position);
        String name = comment.getCommentator();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH");
            // The pattern gives the day, a space and the hour, and the first ten characters keep
            // only the year-month-day part.
            String date = formatter.format(comment.getTime()).substring(0, 10);
            String title = comment.getExperience();
            String mall = comment.getMallName();
            int score = comment.getScore();
        if(view==null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.layout_usercomment_main_listitem, null);
            holder.title = (TextView)view.findViewById(R.id.title);
            holder.mall = (TextView)view.findViewById(R.id.from_mall);
            holder.date = (TextView)view.findViewById(R.id.publish_time);
            holder.name = (TextView)view.findViewById(R.id.username);
            holder.scoreimage = (ImageView)view.findViewById(R.id.score_image);
            holder.score = (TextView)view.findViewById(R.id.score);
            holder.title.setText(title);
            holder.name.setText(name);
            holder.date.setText(date);
            holder.mall.setText("商城: "+mall);
            holder.score.setText(score + "分");
            // Only scores 0 to 5 have a star drawable. Any other score sets no image resource, so
            // the layout's own image stays, while the score text still shows the number.
            switch (score) {
            case 0:
                holder.scoreimage.setImageResource(R.drawable.start_num_0);
                break;
            case 1:
                holder.scoreimage.setImageResource(R.drawable.start_num_1);
                break;

            case 2:
                holder.scoreimage.setImageResource(R.drawable.start_num_2);

                break;
            case 3:
                holder.scoreimage.setImageResource(R.drawable.start_num_3);

                break;
            case 4:
                holder.scoreimage.setImageResource(R.drawable.start_num_4);

                break;
            case 5:
                holder.scoreimage.setImageResource(R.drawable.start_num_5);
                break;
            }

            view.setTag(holder);
            // The row is cached only after it is fully bound, so later calls for this position
            // skip inflating and binding.
            mapViews.put(position, view);
        }
        return view;

    }


    private static class ViewHolder {
        TextView title;
        TextView mall;
        TextView date;
        TextView name;
        TextView score;
        ImageView scoreimage;
    }

}
