/*
 * Builds the right-hand pane for one classification. It finds the classification whose name equals
 * the argument stored under TAG and inflates the layout at the same index in viewlayouts. It then
 * gathers TextViews from that layout and makes each one open SearchMainListActivity with its own
 * text as the search term. The list from ClassificationActivity.getInitClassificationData must
 * therefore be in the same order as viewlayouts.
 */
package cn.com.dravanor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dravanor.R;
import cn.com.dravanor.activity.ClassificationActivity;
import cn.com.dravanor.activity.SearchMainListActivity;
import cn.com.dravanor.dto.ClassificationDTO;

import java.util.ArrayList;
import java.util.List;

public class ClassificationRightFragment extends Fragment
{
    public final static String TAG = "typedata";
    private String type;
    List<ClassificationDTO> classifications = new ArrayList<ClassificationDTO>();
    /**
     * Twelve layouts, matched by position to the classification list; a name matched at index 12
     * or later would throw ArrayIndexOutOfBoundsException.
     */
    int[] viewlayouts = new int[]
            { R.layout.layout_classification_rightfragment_fushi, R.layout.layout_classification_rightfragment_xieleixiangbao,
                    R.layout.layout_classification_rightfragment_shoujishuma, R.layout.layout_classification_rightfragment_jiadian,
                    R.layout.layout_classification_rightfragment_hufucaizhuang, R.layout.layout_classification_rightfragment_muyingyongpin,
                    R.layout.layout_classification_rightfragment_food, R.layout.layout_classification_rightfragment_sport,
                    R.layout.layout_classification_rightfragment_zhubao, R.layout.layout_classification_rightfragment_baihuo,
                    R.layout.layout_classification_rightfragment_jiaju, R.layout.layout_classification_rightfragment_jiafang };
    List<View> listViews = new ArrayList<View>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Requires arguments holding a String under TAG; with no arguments set, getArguments
        // returns null and this line throws.
        type = getArguments().getString(TAG);
        View view = null;
        classifications = ClassificationActivity.getInitClassificationData();
        for (int i = 0; i < classifications.size(); i++)
        {
            ClassificationDTO classificationDTO = classifications.get(i);
            String name = classificationDTO.getName();
            // The match is exact and case-sensitive; if no name matches, view stays null and the
            // fragment shows no view.
            if (name.equals(type))
            {
                view = inflater.inflate(viewlayouts[i], null);
                ViewGroup viewGroup = (ViewGroup) view;
                //找到全部TextView
               for(int j=0;j<viewGroup.getChildCount();j++){
                   // Only odd-indexed direct children are searched, for example children 1, 3 and
                   // 5 out of six; TextViews under even-indexed children get no click handler.
                   if(j%2==1){
                       View v = viewGroup.getChildAt(j);
                       getAllChildViews(listViews, v);
                    }
               }
               break;
            }
        }
        //遍历TextView
        for(int i=0;i<listViews.size();i++){
            TextView tv = (TextView)listViews.get(i);
            tv.setOnClickListener(new View.OnClickListener()
            {   
                @Override
                public void onClick(View v)
                {
                    TextView tv  = (TextView)v;
                    String textValue = tv.getText().toString();
                    Intent intent = new Intent(getActivity(), SearchMainListActivity.class);
                    intent.putExtra("search_param", textValue);
                    startActivity(intent);
                }
            });
        }
        
        return view;
    }
    /**
     * Adds the view itself if it is a TextView; otherwise it walks a ViewGroup depth-first, adding
     * TextView children and recursing into the rest. Other leaf views add nothing, and the same
     * list is returned so calls can be chained.
     */
    private List<View> getAllChildViews(List<View> allChildren, View view){
        if (view instanceof TextView){
            allChildren.add(view);
        }else if (view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++){
                View child = viewGroup.getChildAt(i);
                if (child instanceof TextView){
                    allChildren.add(child);
                }else{
                    getAllChildViews(allChildren, child);
                }
            }
        }
        return allChildren;
    }

}
