/*
 * Binds a list of Message objects to message_list_item rows in a RecyclerView and handles each
 * row's share, delete, action and image taps. onCreateViewHolder inflates a NormalViewHolder,
 * onBindViewHolder passes it the message at that position, and bindView fills the views and
 * attaches new click handlers on every bind. A share tap runs share on a new thread, which
 * screenshots the row, saves it and passes the file to Utils.shareImage on the UI thread. A delete
 * tap first asks for confirmation in a dialog and then calls the caller's listener; in
 * MessagesFragment that listener calls removeById after the delete succeeds.
 */
package com.lorredex.navad.main.messages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.data.model.message.Message;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.utils.DateUtil;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomTextView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private static final String TAG = "MessageListAdapter";
    /**
     * Held as passed, not copied, so removeById also changes the caller's list; MessagesFragment
     * passes in the list it got from the presenter.
     */
    private final List<Message> messages;
    /**
     * Built inside the adapter rather than passed in; each tap starts its own thread, so the
     * screenshot and file write stay off the UI thread.
     */
    private final MessageClickListener shareClickListener;
    /**
     * Supplied by the caller and invoked only from the OK button of the confirmation dialog in
     * showAlert.
     */
    private final MessageClickListener deleteClickListener;
    /**
     * Must be a MainActivity: share, showAlert and the action button cast it, so any other Context
     * throws ClassCastException there.
     */
    private final Context context;

    MessageListAdapter(List<Message> messages, Context context, MessageClickListener messageClickListener)
    {
        this.messages = messages;
        this.context = context;
        this.shareClickListener = new MessageClickListener()
        {
            @Override
            public void onClick(final Message message, final View v)
            {

                Log.d(TAG, "onClick: called, message: " + message.getTitle());
                // v is the whole row passed from the share label, so the screenshot covers the
                // full item.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        share(v, context, message);
                    }
                }).start();
            }
        };
        this.deleteClickListener = messageClickListener;
    }

    private void share(final View v, final Context context, final Message message)
    {
        // Only the write permission is checked, while the request below asks for read and write
        // together.
        boolean hasPermission = (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without the permission nothing is shared on this tap. The request (code 200) is made
        // only when MainActivity.shouldAskPermissions returns true, and the user has to tap share
        // again after granting it.
        if (!hasPermission)
        {
            if (((MainActivity) context).shouldAskPermissions())
            {
                ActivityCompat.requestPermissions((Activity) context, permissions, 200);
            }
            return;
        }

        // A null bitmap or a null file ends the share silently, with no message to the user.
        Bitmap bitmap = Utils.createScreenShot(v);
        if (bitmap == null)
            return;

        // The name comes from the creation time: createdAt 1500000000000 gives
        // "msg-1500000000000", so sharing the same message twice uses the same name.
        final File file = Utils.storeImage(bitmap, "msg-" + message.getCreatedAt());
        if (file == null)
            return;

        ((MainActivity)context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Posted to the UI thread because share runs on the worker thread started by
                // shareClickListener, so the share is started from the main thread rather than
                // from that worker.
                Utils.shareImage(context, file);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row uses the same layout and holder; viewType is ignored because getItemViewType
        // returns super's default for every position.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_list_item, parent, false);

        return new NormalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // Any exception during binding, such as a failed cast or a failure in bindView, is only
        // printed, and that row keeps whatever it showed before.
        try
        {
            NormalViewHolder vh = (NormalViewHolder) holder;
            vh.bindView(messages.get(position), position);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return super.getItemViewType(position);
    }


    @Override
    public int getItemCount()
    {
        return messages.size();
    }

    /**
     * Removes only the first message with that id and refreshes the whole list; an id that is not
     * in the list changes nothing.
     */
    public void removeById(int messageId)
    {
        for (Message message : messages)
        {
            if (message.getMessageId() == messageId)
            {
                messages.remove(message);
                notifyDataSetChanged();
                // Leaving the loop right after the removal is required, because continuing a
                // for-each over a list that has just been modified throws
                // ConcurrentModificationException.
                break;
            }
        }

    }

    /**
     * Opens the url with ACTION_VIEW; a failure, such as no app to handle the url, is caught and
     * only printed.
     */
    private void openLink(Context context, String url)
    {
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing to ViewHolder, but onBindViewHolder casts to this type, so onCreateViewHolder
     * must keep creating it.
     */
    public class NormalViewHolder extends ViewHolder
    {
        public NormalViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * An inner class rather than a static one, so bindView and showAlert can reach the adapter's
     * context, listeners and openLink.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        private final TextView titleText;
        private final TextView dateText;
        private final CustomTextView text;
        private final TextView actionBtn;
        private final View line;
        private final TextView typeText;
        private final View view;
        private final ImageView topImage;
        private final TextView deleteTextView;
        private final TextView shareTextView;

        public ViewHolder(View view)
        {
            super(view);
            this.view = view;
            topImage = (ImageView) view.findViewById(R.id.topImage);
            titleText = (TextView) view.findViewById(R.id.title);
            dateText = (TextView) view.findViewById(R.id.date);
            typeText = (TextView) view.findViewById(R.id.type);
            text = (CustomTextView) view.findViewById(R.id.text);
            deleteTextView = (TextView) view.findViewById(R.id.delete);
            shareTextView = (TextView) view.findViewById(R.id.share);
            actionBtn = (TextView) view.findViewById(R.id.action);
            line = view.findViewById(R.id.line);
        }


        /**
         * Each part sets both its shown and its hidden state, and every click listener is
         * reassigned. RecyclerView reuses rows, so a row would otherwise keep the previous
         * message's views and handlers.
         */
        void bindView(final Message message, final int position)
        {

            // if has image, show it. otherwise hide image
            if (TextUtils.isEmpty(message.getImgUrl()))
            {
                topImage.setVisibility(View.GONE);
            } else
            {
                topImage.setVisibility(View.VISIBLE);
                // Glide loads the url asynchronously and center-crops it into the image view.
                Glide.with(context).load(message.getImgUrl()).centerCrop().crossFade().into(topImage);
            }

            // if title and text are empty, hide text, line, title, date and type fields
            if (TextUtils.isEmpty(message.getTitle()) && TextUtils.isEmpty(message.getText()))
            {
                text.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
                typeText.setVisibility(View.GONE);
            } else
            {
                // A reused row may have hidden them for an earlier message.
                line.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                typeText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(message.getTitle()))
            {
                titleText.setText(message.getTitle());
                titleText.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
            } else
            {
                titleText.setText("");
            }

            // Titles longer than 30 characters are shown at 12sp, others at the layout's 14sp.
            if (titleText.getText().length() > 30)
            {
                titleText.setTextSize(12);
            } else
            {
                titleText.setTextSize(14);
            }

            // message text
            if (TextUtils.isEmpty(message.getText()))
            {
                text.setVisibility(View.GONE);
            } else
            {
                // Html.fromHtml collapses raw newlines, so each one becomes <br/> first; "a\nb"
                // then renders as two lines. The text is parsed as HTML, and LinkMovementMethod
                // makes the links in it tappable.
                String messageText = message.getText().replaceAll("\\n", "<br/>");
                Log.d(TAG, "bindView: messageText: after " + messageText);
                text.setText(Html.fromHtml(messageText));
                text.setMovementMethod(LinkMovementMethod.getInstance());
                text.setVisibility(View.VISIBLE);
            }

            // For type "4" with no action but with an image link, the image link becomes the
            // action. This writes into the Message itself, so later binds of the same item find
            // the action already set.
            if ("4".equalsIgnoreCase(message.getType()) && TextUtils.isEmpty(message.getAction()) && !TextUtils.isEmpty(message.getImgLink()))
            {
                message.setAction(message.getImgLink());
            }

            // if has action, show action button
            if (!TextUtils.isEmpty(message.getAction()))
            {
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (context == null)
                            return;

                        // Type "4" actions open as links in another app; every other type goes to
                        // MainActivity.doAction.
                        if("4".equalsIgnoreCase(message.getType()))
                        {
                            openLink(context, message.getAction());
                        }
                        else{
                            ((MainActivity) context).doAction(message.getAction());
                        }
                    }
                });
            } else
            {
                actionBtn.setVisibility(View.GONE);
            }

            dateText.setTypeface(NavadApplication.getInstance().getLightTypeFace());

            // Shows index 1 of getSolarDate for a message created today, the yesterday string for
            // one created on the day from differDate(today, -1), and index 0 for anything older.
            // Both sides go through getDateNoTime, so only the day is compared.
            if (DateUtil.getDateNoTime(new Timestamp(new Date().getTime())).equals(DateUtil.getDateNoTime(new Timestamp(message.getCreatedAt()))))
            {
                String[] solarDate = DateUtil.getSolarDate(context, new Date(message.getCreatedAt()), true);
                dateText.setText(solarDate[1]);
            } else if (DateUtil.differDate(DateUtil.getDateNoTime(new Timestamp(new Date().getTime())), -1).equals(DateUtil.getDateNoTime(new Timestamp(message.getCreatedAt()))))
            {
                dateText.setText(context.getString(R.string.yesterday));
            } else
            {
                String[] solarDate = DateUtil.getSolarDate(context, new Date(message.getCreatedAt()), true);
                dateText.setText(solarDate[0]);
            }

            shareTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Passes itemView, not the tapped share label, so the screenshot shows the
                    // whole row.
                    shareClickListener.onClick(message, itemView);
                }
            });

            deleteTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Deletion waits for confirmation in showAlert instead of calling
                    // deleteClickListener directly.
                    showAlert(message, itemView);
                }
            });

            if (!TextUtils.isEmpty(message.getImgLink()))
            {
                topImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openLink(context, message.getImgLink());
                    }
                });
            } else
            {
                // Cleared so that a recycled row does not open the previous message's link.
                topImage.setOnClickListener(null);
            }

            // if has action label, show it other wise, show "view"
            if (TextUtils.isEmpty(message.getActionLabel()))
                actionBtn.setText(context.getString(R.string.view));
            else
                actionBtn.setText(message.getActionLabel());

            // Switching on a String throws NullPointerException when the type is null, and
            // onBindViewHolder catches it. Types not listed here get the same label as "0".
            switch (message.getType())
            {
                case "4":
                    typeText.setText("y");
                    break;
                case "2":
                    typeText.setText("M");
                    break;
                case "0":
                    typeText.setText("J");
                    break;
                case "10":
                case "11":
                    typeText.setText("P");
                    break;
                case "3":
                    typeText.setText(context.getString(R.string.message_icon));
                    break;
                default:
                    typeText.setText("J");
                    break;
            }


        }

        private void showAlert(final Message message, final View itemView)
        {
            // The dialog uses the alert_dialog layout with its own OK and cancel buttons instead
            // of the builder's buttons.
            final AlertDialog.Builder userDialog = new AlertDialog.Builder(context);
            LayoutInflater li = ((Activity) context).getLayoutInflater();
            final View dialogView = li.inflate(R.layout.alert_dialog, null);

            TextView messageWarn = (TextView) dialogView.findViewById(R.id.message);
            messageWarn.setText(R.string.delete_desc);

            userDialog.setView(dialogView);
            final AlertDialog dialog = userDialog.create();
            dialog.show();

            // The button listeners can be attached after show because they are looked up in
            // dialogView, the same view the dialog displays.
            Button okBtn = (Button) dialogView.findViewById(R.id.dialog_ok);
            okBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // OK passes the message and row to the caller's delete listener and dismisses
                    // right away, without waiting for the deletion to finish.
                    deleteClickListener.onClick(message, itemView);
                    dialog.dismiss();
                }
            });
            Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }
    }
}
