/*
 * Feeds a list view with one row per push message from an ArrayList of PushResponseBean, building
 * each row in getView. A row is inflated once and its child views cached in a ViewHolder stored as
 * the row's tag, so recycled rows skip the lookups and the WebView setup. Each bind shows the
 * message's creation time as a Jalali date and an HH:mm clock, and picks a read or unread icon and
 * time background from the seen flag. The body is either HTML read from the message's JSON data,
 * shown in a WebView, or the plain content text when no HTML could be read.
 */
package com.lorredex.navad.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.gen;
import com.lorredex.navad.model.PushResponseBean;
import com.lorredex.navad.utils.JalaliCalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class MessagesAdapter extends BaseAdapter {
	private Activity mContext;
	
	private ArrayList<PushResponseBean> pushResponseBeans;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	ViewHolder holder;
	
    public MessagesAdapter(Activity context,ArrayList<PushResponseBean> pushResponseBeans){
        this.mContext = context;
        this.pushResponseBeans = pushResponseBeans;
    }
    
    public ArrayList<PushResponseBean> getPushResponseBeans() {
		return pushResponseBeans;
	}
	/**
	 * Does not call notifyDataSetChanged, so the list view shows the new list only after the owner
	 * notifies it.
	 */
	public void setPushResponseBeans(ArrayList<PushResponseBean> pushResponseBeans) {
		this.pushResponseBeans = pushResponseBeans;
	}
	
    /**
     * The list must be non-null, since its size is read directly on every call.
     */
    public int getCount() {
        return pushResponseBeans.size();
    }
    public Object getItem(int position) {
        return pushResponseBeans.get(position);
    }
    /**
     * The position doubles as the id, so an item's id changes when items before it are added or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets the WebView settings, the link client and the
        // typefaces; a recycled row already carries them from its first bind.
        if(convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.message_row, parent, false);
            holder = new ViewHolder();
            holder.date = (TextView)convertView.findViewById(R.id.message_date);
            holder.time = (TextView)convertView.findViewById(R.id.message_time);
            holder.desc = (TextView)convertView.findViewById(R.id.message_text);
            holder.status = (ImageView)convertView.findViewById(R.id.message_status);
            holder.web = (WebView) convertView.findViewById(R.id.message_web);
            
            // Wide viewport plus overview mode fits the page to the row width, and pinch zoom
            // stays on while the on-screen zoom buttons are hidden.
            holder.web.getSettings().setMinimumFontSize(14);
	        holder.web.getSettings().setLoadWithOverviewMode(true);
	        holder.web.getSettings().setUseWideViewPort(true);
	        holder.web.getSettings().setBuiltInZoomControls(true);
	        holder.web.getSettings().setDisplayZoomControls(false);

	        holder.web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        
	        // Web links inside a message open in an external browser
	        holder.web.setWebViewClient(new WebViewClient(){
		        // Returning true marks the URL as handled, so http and https links go to an
		        // ACTION_VIEW activity; a null URL or any other scheme returns false and loads
		        // inside the WebView.
		        public boolean shouldOverrideUrlLoading(WebView view, String url){
		        	boolean flag=false;
		            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))){
		                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		                flag = true;
		            }
		     
		            return flag;
		        }
		    });
            
	        holder.web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	        
            holder.date.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    		holder.time.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    		holder.desc.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
            
            // Tagging the holder lets the else branch recover it when this row comes back as
            // convertView.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final PushResponseBean pushResponseBean = pushResponseBeans.get(position);
        
        // getCreatedAt is read as epoch milliseconds, and the hour and minute come from the
        // device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pushResponseBean.getCreatedAt());
        
        JalaliCalendarUtil jalaliCalendarUtil = new JalaliCalendarUtil(calendar);
        
        String date = jalaliCalendarUtil.getIranianDate();
        
        // Each field is zero-padded to two digits, so hour 9 and minute 5 become 09:05.
        String time = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
        
        holder.date.setText(date);
        holder.time.setText(time);
        
        // Becomes true only after the JSON parsed, held an html string and was loaded into the
        // WebView; it then decides which view shows below.
        boolean containHtml = false;
        if(pushResponseBean.getData()!=null && pushResponseBean.getData().length()>0){
        	JSONObject jsonObject=null;
	    	try {
				// Any failure, such as malformed JSON or a missing html key, is swallowed and
				// leaves containHtml false, so the row falls back to the plain content text.
				jsonObject = new JSONObject(pushResponseBean.getData());
				String html = jsonObject.getString("html");
				holder.web.loadData(gen.changedHeaderHtml(html), "text/html;charset=utf-8",null);
				containHtml = true;
			} catch (Exception e) {
			}
        }
    	
        // Both the icon and the time background are set on every bind, so a recycled row never
        // keeps the previous message's read state.
        if(pushResponseBean.isSeen()){
        	holder.status.setImageResource(R.drawable.message_read);
        	holder.time.setBackgroundResource(R.drawable.background_circle);
        }else{
        	holder.status.setImageResource(R.drawable.message_unread);
        	holder.time.setBackgroundResource(R.drawable.background_circle2);
        }
        // Exactly one of web and desc is visible; the text is set only in the plain branch, so a
        // hidden desc may still hold an earlier message's text.
        if(containHtml){
        	holder.web.setVisibility(View.VISIBLE);
        	holder.desc.setVisibility(View.GONE);
        }else{
        	holder.web.setVisibility(View.GONE);
        	holder.desc.setVisibility(View.VISIBLE);
        	holder.desc.setText(pushResponseBean.getContent());
        }
        
        return convertView;
    }
 
    /**
     * Child views of one inflated row, stored as that row's tag and reused while the row is
     * recycled.
     */
    private static class ViewHolder {
    	private TextView date;
    	private TextView time;
    	private ImageView status;
        private TextView desc;
        private WebView web;
    }
}
