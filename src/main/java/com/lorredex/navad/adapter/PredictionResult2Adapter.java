/*
 * Binds poll results to list rows, one per PredictionResult1, where every row shows both teams'
 * flags and a bar tinted with one fixed color. Each row's text gives the item's share of the
 * caller's total as a percentage plus its formatted count, and the bar width scales with the
 * item's count against the caller's max. Rows are inflated once and their views cached in a
 * ViewHolder kept as the row's tag, while both flags and the bar background are set again on every
 * bind.
 */
package com.lorredex.navad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.gen;
import com.lorredex.navad.model.ItemBean2;
import com.lorredex.navad.model.PredictionResult1;
import com.lorredex.navad.utils.PersianReshape;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PredictionResult2Adapter extends BaseAdapter {

	private Activity mContext;
	
	private ArrayList<PredictionResult1> predictionResult1s;
	private ViewHolder holder;
	/**
	 * Count that maps to a full-width bar; zero or less draws every bar at 75% of the screen
	 * width.
	 */
	private int max;
	/**
	 * Vote sum used as the percentage denominator; zero makes every percentage 0.0.
	 */
	private long total;
	
	/**
	 * Both teams' flags load into every row, whatever the result's id.
	 */
	private ItemBean2 left_team;
	private ItemBean2 right_team;
	
	public PredictionResult2Adapter(Activity mContext,ArrayList<PredictionResult1> predictionResult1s,int max,long total,ItemBean2 left_team,ItemBean2 right_team){
        this.mContext = mContext;
        this.predictionResult1s = predictionResult1s;
        this.max = max;
        this.total = total;
        this.left_team = left_team;
        this.right_team = right_team;
    }
	
	@Override
	public int getCount() {
		return predictionResult1s.size();
	}

	@Override
	public Object getItem(int position) {
		return predictionResult1s.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Layout inflation, view lookups and typefaces run only for a new row; a recycled row
        // reuses the holder kept in its tag.
        if(convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.prediction_result2_row, parent, false);
            holder = new ViewHolder();
            holder.desc = (TextView)convertView.findViewById(R.id.desc);
            holder.count = (TextView)convertView.findViewById(R.id.count);
            
            holder.team_left = (ImageView)convertView.findViewById(R.id.team_left_image);
            holder.team_right = (ImageView)convertView.findViewById(R.id.team_right_image);
            
            holder.background = (RelativeLayout)convertView.findViewById(R.id.poll_result_background);
            
            holder.desc.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    		holder.count.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
            
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        PredictionResult1 predictionResult1 = predictionResult1s.get(position);
        
        String desc = predictionResult1.getDesc();
        holder.desc.setText(PersianReshape.reshape(desc));
        
        // A total of 0 (no votes yet) shows 0 rather than NaN. For example, 45 of 60 gives
        // "(%75.0) ".
        float percent = total == 0 ? 0 : (float)predictionResult1.getCount() / (float)total;
        String counts= "";
        String perc = String.format("%.1f",100*percent);
    	counts += "(%" + perc+") ";
    	
        counts  += gen.amountFormater(predictionResult1.getCount()+"");
        holder.count.setText(PersianReshape.reshape(counts));
        
        holder.background.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.color7)));
        
        // Bar width shrinks from full screen width down to 75% as the share drops relative to the maximum
        float p = max > 0 ? ((float)predictionResult1.getCount()/(float)max) : 0;
        float d = gen.getScreenSize().width;
        // With a screen width of 720 and p of 0.25, e = 720 * (1 - 0.1875) = 585; p of 1 gives the
        // full 720.
        float e = d*(1.0f-(0.25f*(1.0f - p)));

        ViewGroup.LayoutParams lp = holder.background.getLayoutParams();
        lp.width=(int)e;
        holder.background.setLayoutParams(lp);
        
        // The casts below require background_rect1 to be a state list whose first child is a
        // GradientDrawable.
        holder.background.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.background_rect1));
		
		StateListDrawable sld = (StateListDrawable) holder.background.getBackground();
		DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) sld.getConstantState();
	    GradientDrawable selectedItem = (GradientDrawable) dcs.getChildren()[0];
	    selectedItem.mutate();

	    // Every row gets the same color1 tint, whatever the result's id.
	    selectedItem.setColor(mContext.getResources().getColor(R.color.color1));
	    
        try {    							
            // Invalidating the cache entry and loading with NO_STORE refetches the flag on each
            // bind, with poll_default shown while loading and on error.
            Picasso.with(mContext).invalidate("http://images.example/panel" + left_team.getFlag());
            Picasso.with(mContext).load("http://images.example/panel" + left_team.getFlag()).error(R.drawable.poll_default).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.poll_default).into(holder.team_left);
        } catch (Exception ex) {
        
        }
        
        try {  
        	Picasso.with(mContext).invalidate("http://images.example/panel" + right_team.getFlag());
            Picasso.with(mContext).load("http://images.example/panel" + right_team.getFlag()).error(R.drawable.poll_default).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.poll_default).into(holder.team_right);
        } catch (Exception ex) {
        
        }
        
		return convertView;
	}

	private static class ViewHolder {
		private TextView desc;
		private TextView count;
		private ImageView team_left;
		private ImageView team_right;
		private RelativeLayout background;
    }
}
