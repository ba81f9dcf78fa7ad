/*
 * Callback that receives a tapped Message and its row view.
 */
package com.lorredex.navad.main.messages;

import android.view.View;

import com.lorredex.navad.data.model.message.Message;

public interface MessageClickListener
{
    public void onClick(Message message, View v);
}
