/*
 * Binds a list of Match objects to RecyclerView rows showing team names, flags, score, prediction
 * and a header that depends on the match status (1 not started, 2 in progress, 4 delayed, 3
 * finished). Tapping a row or an editable prediction stores that row's index in the static
 * predictionPosition and calls the matching listener. updateItem then writes a new prediction into
 * the row at that stored index. next() moves the index forward so a caller can step through the
 * following matches one by one. setList, updateItems, removeItem and addItem change the held list
 * in place and notify the RecyclerView.
 */
package com.lorredex.navad.league.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MatchesListAdapter extends RecyclerView.Adapter<MatchesListAdapter.ViewHolder> {

    /**
     * The list object passed to the constructor is kept as is, so every edit made here also
     * changes the caller's list.
     */
    private final List<Match> list;
    private final Context context;
    private final MatchClickListener itemListener;
    private final ItemClickListener predictionClickListener;
    /**
     * Created once in the constructor and shared by every holder that shows the in-progress
     * indicator.
     */
    private final AnimationSet animation;
    private static final String TAG = "MatchesListAdapter";
    /**
     * Static, so every MatchesListAdapter instance shares it; it starts at 0. It holds the index
     * of the last tapped row, and updateItem and next() both read it.
     */
    private static int predictionPosition;
    /**
     * isFirst and firstPosition record where the current run of next() calls started. A prediction
     * tap resets both, so the next run starts fresh from the tapped row.
     */
    private boolean isFirst = false;
    private int firstPosition = -1;

    public MatchesListAdapter(List<Match> list, Context context, MatchClickListener itemListener, ItemClickListener predictionClickListener) {
        this.list = list;
        this.context = context;
        this.itemListener = itemListener;
        this.predictionClickListener = predictionClickListener;
        animation = Utils.getFadeInAnimation(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.match_list_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Returns the match after predictionPosition and advances to it, or null at the end of the
     * list. Example with 5 items after tapping row 2: the first call records firstPosition=2 and
     * returns item 3, the second returns item 4, and the third returns null because 4 is not below
     * 4.
     */
    public Match next() {
        if (predictionPosition < list.size() - 1) {

            if (firstPosition == predictionPosition + 1) {
                return null;
            } else if (!isFirst) {
                firstPosition = predictionPosition;
                isFirst = true;
            }

            predictionPosition = predictionPosition + 1;

            return list.get(predictionPosition);
        }

        return null;
    }

    /**
     * Sets the two predicted scores on the row at predictionPosition and redraws only that row;
     * the stored index must be inside the list, or list.get throws.
     */
    public void updateItem(int team1, int team2) {
        Log.d(TAG, "updateMatch updateItem: predictionPosition: " + predictionPosition);
        int position = predictionPosition;
        list.get(position).setPred1(team1);
        list.get(position).setPred2(team2);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bindView(list.get(position), position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every child view once per holder, so bindView only sets values on views it already
     * holds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView date, circle, team1Name, team2Name, result,
                prediction, predictionStat, level1Image, level2Image, level3Image, level4Image, matchId, circleB;
        private final ImageView team1Image, team2Image;
        private final LinearLayout cups;
        private final View matchIdBg;

        public ViewHolder(View v) {
            super(v);

            view = v;
            date = (TextView) view.findViewById(R.id.date);
            circle = (TextView) view.findViewById(R.id.circle);
            circleB = (TextView) view.findViewById(R.id.circle_border);
            team1Name = (TextView) view.findViewById(R.id.team1);
            team2Name = (TextView) view.findViewById(R.id.team2);
            team1Image = (ImageView) view.findViewById(R.id.team1Image);
            team2Image = (ImageView) view.findViewById(R.id.team2Image);
            result = (TextView) view.findViewById(R.id.result);
            prediction = (TextView) view.findViewById(R.id.prediction);
            predictionStat = (TextView) view.findViewById(R.id.predictionStat);
            level1Image = (TextView) view.findViewById(R.id.ball1);
            level2Image = (TextView) view.findViewById(R.id.ball2);
            level3Image = (TextView) view.findViewById(R.id.ball3);
            level4Image = (TextView) view.findViewById(R.id.ball4);
            matchId = (TextView) view.findViewById(R.id.match_id);
            matchIdBg = view.findViewById(R.id.match_id_bg);
            cups = (LinearLayout) view.findViewById(R.id.cups);

        }

        /**
         * Holders are recycled, so each status branch sets visibility and colours for the views it
         * uses rather than relying on defaults.
         */
        void bindView(final Match match, final int position) {
            Log.d(TAG, "bindView: point: " + match.getPoint());
            team1Name.setText(match.getTeam1Name());
            team2Name.setText(match.getTeam2Name());

            team1Name.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
            team2Name.setTypeface(NavadApplication.getInstance().getMediumTypeFace());

            // The unknown_flag drawable is shown while a flag loads and also if it fails to load.
            Glide.with(context).load(match.getTeam1Flag()).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(team1Image);
            Glide.with(context).load(match.getTeam2Flag()).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(team2Image);

            // In league mode the match id and its background are hidden; otherwise the id is shown
            // as text.
            if (Preferences.getInstance().isLeagueMode()) {
                matchId.setVisibility(View.GONE);
                matchIdBg.setVisibility(View.GONE);
            } else {
                matchIdBg.setVisibility(View.VISIBLE);
                matchId.setVisibility(View.VISIBLE);
                matchId.setText(String.valueOf(match.getId()));
            }

            // Resets the result styling that the in-progress branch changes, so a recycled row
            // does not keep those colours.
            result.setBackgroundColor(context.getResources().getColor(R.color.white));
            result.setTextColor(context.getResources().getColor(R.color.barcode_no));
            // The second team's value is passed as the first format argument for both the result
            // and the prediction; unset values (-1) appear as "-".
            result.setText(String.format(context.getString(R.string.result_holder), getFormating(match.getScore2()), getFormating(match.getScore1())));
            prediction.setText(String.format(context.getString(R.string.prediction_holder), getFormating(match.getPred2()), getFormating(match.getPred1())));

            // The tap only acts for status 1 or 4. It stores this row as predictionPosition and
            // clears the next() start markers before calling the prediction listener.
            prediction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (match.getStatus() == 1 || match.getStatus() == 4) {

                        predictionPosition = position;

                        isFirst = false;
                        firstPosition = -1;

                        predictionClickListener.onItemClick(match);
                    }
                }
            });

            view.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));


            if (match.getStatus() == 1) {
                //not started yet
                int visible = View.VISIBLE;
                date.setTypeface(NavadApplication.getInstance().getLightTypeFace());
                date.setText(PersianReshape.reshape(match.getDate()));
                date.setTextColor(context.getResources().getColor(R.color.date_match_detail));
                date.setVisibility(visible);
                // The time is wrapped in closing and reopening font tags, so Html.fromHtml renders
                // it in its own colour.
                String time = "</font> <font color=#FFA800>" + PersianReshape.reshape(match.getTime()) + "</font><font color=#8A8A8A> ";

                predictionStat.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
                predictionStat.setText(Html.fromHtml(time));
                predictionStat.setVisibility(visible);

                // The prediction background uses category_txt only when neither team status is -1,
                // and finished_game otherwise.
                int color = match.getTeam1Status() != -1 && match.getTeam2Status() != -1 ? R.color.category_txt : R.color.finished_game;

                prediction.setBackgroundColor(context.getResources().getColor(color));
                result.setVisibility(View.GONE);
                cups.setVisibility(View.GONE);
                circle.setVisibility(View.GONE);
                circleB.setVisibility(View.GONE);
            } else if (match.getStatus() == 2) {
                //in progress

                int visible = View.VISIBLE;
                date.setTextColor(context.getResources().getColor(R.color.result_color));

                // A minutes value of 0 shows the in-progress text and -1 shows half time, both
                // without the circle. Any other value shows "minute N" and the animated circle,
                // for example "minute 37".
                if (match.getMinutes() == 0 || match.getMinutes() == -1) {
                    circle.setVisibility(View.GONE);
                    circleB.setVisibility(View.GONE);

                    if (match.getMinutes() == -1) {
                        date.setVisibility(visible);
                        date.setText(context.getString(R.string.half_time));
                    } else {
                        date.setVisibility(visible);
                        date.setText(context.getString(R.string.match_inprogress));
                    }
                } else {
                    date.setVisibility(visible);
                    date.setText(context.getString(R.string.minute) + " " + match.getMinutes());
                    circle.setVisibility(visible);
                    circleB.setVisibility(visible);
                    circleB.startAnimation(animation);
                }

                predictionStat.setVisibility(View.GONE);

                result.setBackgroundColor(context.getResources().getColor(R.color.result_color));
                result.setTextColor(context.getResources().getColor(R.color.white));
                result.setVisibility(visible);
                cups.setVisibility(View.GONE);


                prediction.setBackgroundColor(context.getResources().getColor(R.color.finished_game));


            } else if (match.getStatus() == 4) {
                //delayed


                if (match.getWeek() == match.getVweek() || match.getVweek() == -1) {
                    // Used when week equals vweek or vweek is -1. Otherwise the date and time are
                    // shown joined by a comma.
                    date.setText(context.getString(R.string.match_delayed));
                    date.setTextColor(context.getResources().getColor(R.color.orange_new));
                } else {
                    date.setText(PersianReshape.reshape(match.getDate() + "، " + match.getTime()));
                    date.setTextColor(context.getResources().getColor(R.color.date_match_detail));
                }

                date.setVisibility(View.VISIBLE);
                predictionStat.setVisibility(View.GONE);
                result.setVisibility(View.GONE);
                cups.setVisibility(View.GONE);
                circle.setVisibility(View.GONE);
                circleB.setVisibility(View.GONE);

            } else if (match.getStatus() == 3) {
                //finished
                result.setVisibility(View.VISIBLE);

                // A finished match shows only the result row, plus the cups when the conditions
                // below are met.
                predictionStat.setVisibility(View.GONE);
                prediction.setBackgroundColor(context.getResources().getColor(R.color.finished_game));
                circle.setVisibility(View.GONE);
                circleB.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
                // The cups appear only when both predictions are set, meaning each is above -1.
                if (match.getPred1() > -1 && match.getPred2() > -1) {
                    cups.setVisibility(View.VISIBLE);
                    // Level 1 lights all four balls and each higher level lights one fewer; level
                    // 3, for example, lights ball1 and ball2. The level and point are then passed
                    // to Utils.setUpHelpDialog for the cups view.
                    switch (match.getLevel()) {
                        case 1:
                            level1Image.setTextColor(context.getResources().getColor(R.color.orange_bg));
                            level2Image.setTextColor(context.getResources().getColor(R.color.orange_bg));
                            level3Image.setTextColor(context.getResources().getColor(R.color.orange_bg));
                            level4Image.setTextColor(context.getResources().getColor(R.color.orange_bg));

                            Utils.setUpHelpDialog(context, 1, cups, match.getPoint());
                            break;
                        case 2:
                            level1Image.setTextColor(context.getResources().getColor(R.color.orange_bg));
                            level2Image.setTextColor(context.getResources().getColor(R.color.orange_bg));
                            level3Image.setTextColor(context.getResources().getColor(R.color.orange_bg));
                            level4Image.setTextColor(context.getResources().getColor(R.color.ball_inactive));

                            Utils.setUpHelpDialog(context, 2, cups, match.getPoint());
                            break;
                        case 3:
                            level1Image.setTextColor(context.getResources().getColor(R.color.orange_bg));
                            level2Image.setTextColor(context.getResources().getColor(R.color.orange_bg));
                            level3Image.setTextColor(context.getResources().getColor(R.color.ball_inactive));
                            level4Image.setTextColor(context.getResources().getColor(R.color.ball_inactive));

                            Utils.setUpHelpDialog(context, 3, cups, match.getPoint());
                            break;
                        case 4:
                            level1Image.setTextColor(context.getResources().getColor(R.color.orange_bg));
                            level2Image.setTextColor(context.getResources().getColor(R.color.ball_inactive));
                            level3Image.setTextColor(context.getResources().getColor(R.color.ball_inactive));
                            level4Image.setTextColor(context.getResources().getColor(R.color.ball_inactive));

                            Utils.setUpHelpDialog(context, 4, cups, match.getPoint());
                            break;
                        // Level 5 hides the cups even though a prediction exists.
                        case 5:
                            cups.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    cups.setVisibility(View.GONE);
                }

            }

            // A row tap also updates predictionPosition but leaves isFirst and firstPosition
            // unchanged, unlike the prediction tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    predictionPosition = position;
                    itemListener.onItemClick(match);
                }
            });

        }

        /**
         * Maps -1 to "-" and any other value to its decimal text, for example 2 becomes "2".
         */
        private String getFormating(int value) {
            return value == -1 ? "-" : (value + "");
        }
    }

    /**
     * Replaces the held list's contents and redraws everything. The list is cleared before the
     * copy, so passing the very list the adapter holds leaves it empty.
     */
    public void setList(List<Match> list) {

        this.list.clear();
        this.list.addAll(new ArrayList<>(list));

        notifyDataSetChanged();
    }

    /**
     * For each incoming match, replaces the first held item with the same id and redraws that row
     * only. Matches whose id is not present are ignored rather than added.
     */
    public void updateItems(List<Match> matchList) {

        for (Match match : matchList) {
            for (int i = 0; i < list.size(); i++) {
                Match bean = list.get(i);

                if (match.getId() == bean.getId()) {
                    list.set(i, match);
                    notifyItemChanged(i);
                    break;
                }
            }
        }


    }

    /**
     * Removes the item using the list's equals-based matching, and redraws only if something was
     * actually removed.
     */
    public void removeItem(Match item) {
        if (list.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the match at the end only if the list does not already contain an equal item.
     */
    public void addItem(Match match) {

        if (!list.contains(match)) {
            list.add(match);

            notifyDataSetChanged();
        }


    }
}
