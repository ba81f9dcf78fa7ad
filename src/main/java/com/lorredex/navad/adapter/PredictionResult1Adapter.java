/*
 * Binds poll results to list rows, one per PredictionResult1, showing its description, its share
 * of the caller's total as a percentage with a formatted count, and a colored bar behind the row.
 * The bar's width is scaled from the screen width by the item's count against max, a reference
 * count passed in by the caller. The result's id picks the image and bar color: id 1 uses the left
 * team's flag and color, id 2 the right team's, and id 3 a default image with a fixed resource
 * color. Rows are inflated once and their views cached in a ViewHolder kept in the row's tag.
 */
package com.lorredex.navad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class PredictionResult1Adapter extends BaseAdapter {

	private Activity mContext;
	
	private ArrayList<PredictionResult1> predictionResult1s;
	private ViewHolder holder;
	/**
	 * Count that maps to a full-width bar; zero or a negative value sets p to 0, so every bar is
	 * drawn at 75% of the screen width.
	 */
	private int max;
	/**
	 * Vote sum used as the percentage denominator for every row.
	 */
	private long total;

	/**
	 * Gives the flag and color for results with id 1, as right_team does for id 2.
	 */
	private ItemBean2 left_team;
	private ItemBean2 right_team;
	
	public PredictionResult1Adapter(Activity mContext,ArrayList<PredictionResult1> predictionResult1s,int max,long total,ItemBean2 left_team,ItemBean2 right_team){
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
        // Inflation, view lookups and typefaces happen only for a new row; a recycled row reuses
        // the holder stored in its tag.
        if(convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.prediction_result1_row, parent, false);
            holder = new ViewHolder();
            holder.desc = (TextView)convertView.findViewById(R.id.desc);
            holder.count = (TextView)convertView.findViewById(R.id.count);
            holder.image = (ImageView)convertView.findViewById(R.id.team_image);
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
        
        // A total of 0 (no votes yet) shows 0 rather than NaN. For example, 30 of 120 gives
        // "(%25.0) " followed by the formatted count.
        float percent = total == 0 ? 0 : (float)predictionResult1.getCount() / (float)total;
        String counts= "";
        String perc = String.format("%.1f",100*percent);
    	counts += "(%" + perc+") ";
    	
        // The formatted count follows the percentage, and the whole string is reshaped for Persian
        // display before it is set.
        counts  += gen.amountFormater(predictionResult1.getCount()+"");
        holder.count.setText(PersianReshape.reshape(counts));
        
        // Bar width shrinks from full screen width down to 75% as the share drops relative to the maximum
        float p = max > 0 ? ((float)predictionResult1.getCount()/(float)max) : 0;
        float d = (float)gen.getScreenSize().width;
        // With a screen width of 1080 and p of 0.5, e = 1080 * (1 - 0.125) = 945; p of 1 gives
        // 1080 and p of 0 gives 810.
        float e = d*(1.0f-(0.25f*(1.0f - p)));
        
        ViewGroup.LayoutParams lp = holder.background.getLayoutParams();
        // The cast truncates, so a width of 944.9 becomes 944 pixels.
        lp.width=(int)e;
        holder.background.setLayoutParams(lp);
        
        // An id other than 1, 2 or 3 sets neither the image nor the bar color, so the row keeps
        // whatever the recycled view last showed.
        switch (predictionResult1.getId()) {
		case 1:
			try {    
	        	// Invalidating the cached entry and loading with NO_STORE fetches the flag anew on
	        	// each bind; poll_default shows while it loads and if it fails.
	        	Picasso.with(mContext).invalidate("http://images.example/panel" + left_team.getFlag());
	            Picasso.with(mContext).load("http://images.example/panel" + left_team.getFlag()).error(R.drawable.poll_default).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.poll_default).into(holder.image);
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        }
			
			// A fresh background_rect1 is set before tinting so the color is applied to this row's
			// new drawable.
			holder.background.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.background_rect1));
			
			StateListDrawable sld = (StateListDrawable) holder.background.getBackground();
			DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) sld.getConstantState();
		    // The casts require background_rect1 to be a state list whose first child is a
		    // GradientDrawable; only that first child is recolored.
		    GradientDrawable selectedItem = (GradientDrawable) dcs.getChildren()[0];
		    selectedItem.mutate();
	
			// The team color must be a string Color.parseColor accepts, such as #RRGGBB; otherwise
			// it throws here, outside the try block.
			selectedItem.setColor(Color.parseColor(left_team.getColor()));
			
			break;
		case 2:
			try {   
				Picasso.with(mContext).invalidate("http://images.example/panel" + right_team.getFlag());
	            Picasso.with(mContext).load("http://images.example/panel" + right_team.getFlag()).error(R.drawable.poll_default).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.poll_default).into(holder.image);
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        }
			
			holder.background.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.background_rect1));
			
			StateListDrawable sld2 = (StateListDrawable) holder.background.getBackground();
			DrawableContainer.DrawableContainerState dcs2 = (DrawableContainer.DrawableContainerState) sld2.getConstantState();
		    GradientDrawable selectedItem2 = (GradientDrawable) dcs2.getChildren()[0];
		    selectedItem2.mutate();
	
		    selectedItem2.setColor(Color.parseColor(right_team.getColor()));
			break;
		case 3:
			// Id 3 has no team, so it gets the fixed default image and the color3 resource instead
			// of a flag and a team color.
			holder.image.setImageResource(R.drawable.poll_default);
			
			holder.background.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.background_rect1));
			
			StateListDrawable sld3 = (StateListDrawable) holder.background.getBackground();
			DrawableContainer.DrawableContainerState dcs3 = (DrawableContainer.DrawableContainerState) sld3.getConstantState();
		    GradientDrawable selectedItem3 = (GradientDrawable) dcs3.getChildren()[0];
		    selectedItem3.mutate();
	
		    selectedItem3.setColor(mContext.getResources().getColor(R.color.color3));
			break;
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, stored as that row's tag.
	 */
	private static class ViewHolder {
		private TextView desc;
		private TextView count;
		private ImageView image;
		private RelativeLayout background;
    }
}
