/*
 * Registers a message listener on every new XMPP chat that turns each incoming message into text,
 * parses it into a PushMessage, rebroadcasts the raw text and posts a notification. The text comes
 * from the message body or, when the body is blank, from ParamsUtil converting the whole XML
 * stanza. Messages whose msg_type is not "3" must name an installed package, which becomes the
 * broadcast's explicit target; type "3" is broadcast with no package restriction. The notification
 * is built on its own thread, so the listener callback returns once the broadcast is sent.
 */
package com.valvalio.openplatform.listener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

import com.valvalio.openplatform.entity.PushMessage;
import com.valvalio.openplatform.utils.LogUtil;
import com.valvalio.openplatform.utils.ParamsUtil;
import com.valvalio.openplatform.utils.Util;

public class TigaseClientChatListener implements ChatManagerListener {

    /**
     * Used for package lookup, broadcasting and notifications; the anonymous listeners capture it,
     * so it must outlive the chats.
     */
    Context context;

    public TigaseClientChatListener(Context context) {
        this.context = context;
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        // createdLocally is ignored, so chats opened here and chats opened by the peer get the
        // same listener.
        chat.addMessageListener(new MessageListener() {
            @Override
            public void processMessage(Chat chat, Message message) {

                String msg = "";

                // A body of only whitespace counts as empty, so " " takes the XML fallback path.
                if (message.getBody() != null && !message.getBody().trim().equals("")) {
                    LogUtil.showLog("TigaseClientListener", "chatCreated(Chat,boolean)", message.getBody());
                    msg = message.getBody();
                } else {
                    try {
                        // If the conversion throws, msg stays "" and the check below drops the
                        // message without any broadcast.
                        msg = ParamsUtil.getJsonFromXml(message.toXML());
                        LogUtil.showLog("TigaseClientListener", "chatCreated(Chat,boolean)", ParamsUtil.getJsonFromXml(message.toXML()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (msg != null && !msg.trim().equals("")) {
                    final PushMessage pushMessage = ParamsUtil.formatStringtoJson(msg);
                    // A payload that cannot be parsed yields null and is dropped without broadcast
                    // or notification.
                    if (pushMessage == null) {
                        return;
                    }
                    String targetPackage = null;
                    // Type "3" skips the install check and leaves targetPackage null, so its
                    // broadcast is implicit; any other type is dropped unless the named package is
                    // installed.
                    if (!pushMessage.getMsg_type().equals("3")) {
                        PackageManager packageManager = context.getPackageManager();
                        PackageInfo packageInfo = null;
                        try {
                            // Flags 0 suffice because only the package's existence is needed;
                            // NameNotFoundException leaves packageInfo null, which triggers the
                            // return below.
                            packageInfo = packageManager.getPackageInfo(pushMessage.getApp_package(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (packageInfo == null) {
                            LogUtil.showLog("BackgroundService", "handleMessage(message)", pushMessage.getApp_package() + "未安装");
                            return;
                        }
                        targetPackage = packageInfo.packageName;
                    }

                    Intent intent = new Intent("push.mail.com.cn.recv");
                    if (targetPackage != null) {
                        intent.setPackage(targetPackage);
                    }
                    // The extra carries the original text, not the parsed object, so receivers
                    // parse it themselves.
                    intent.putExtra("message", msg);
                    context.sendBroadcast(intent);

                    try {
                        // pushMessage is final so the runnable can capture it; failures while
                        // notifying are only printed and do not undo the broadcast already sent.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Util util = new Util();
                                    util.notification(context, pushMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
