/*
 * Shows a small undimmed popup at the top-right of the screen with two actions on the item
 * described by the content array. Sharing turns content's name, image list and link into Intent
 * extras and hands them to a ShareAllGird. Collecting needs a logged-in user; otherwise it shows a
 * toast and opens LoginActivity. When logged in, a background thread sends a GET to the collection
 * URL and toasts the parsed message. Both actions close the dialog.
 */
package com.fenvatro.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareAllGird;

import com.fenvatro.bean.RegisterBean;
import com.fenvatro.configs.MyApp;
import com.fenvatro.e13092516483625.LoginActivity;
import com.fenvatro.e13092516483625.R;
import com.fenvatro.utils.HttpTookit;
import com.fenvatro.utils.Parse;
import com.fenvatro.utils.Tool;
import com.fenvatro.utils.UrlAddr;

/**
 * 更多
 */
public class OtherDialog extends Dialog {
    /**
     * The caller's context, used to read strings, build the share Intent, start LoginActivity and
     * build the collection URL; getContext() is used only for dp conversion and the login toast.
     */
    private Context context;

    public static final String TYPE_SHOP = "1";
    public static final String TYPE_ACTIVITY = "2";
    public static final String TYPE_NOTICE = "3";

    private String pid;

    private int x;

    private String type;

    /**
     * Item fields read by index: 0 is the name used in share texts and the collection request, 2
     * is a comma-separated image list, 3 is the second collection argument, and 4 is the link put
     * under every url key. Sharing needs at least five entries, collecting at least four.
     */
    private String[] content;

    /**
     * Vertical window offset in pixels; onCreate adds 2dp to it.
     */
    private int y;

    public OtherDialog(Context context, int y, int x, String pid, String type, String content[]) {

        super(context, R.style.dialog);
        this.y = y;
        this.pid = pid;
        this.type = type;
        this.content = content;
        this.context = context;
    }

    public OtherDialog(Context context, int y, int x, String content[]) {
        super(context, R.style.dialog);
        this.content = content;
        this.y = y;
        this.x = x;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_more_dialog);
        // Anchored at the top-right corner, the window sits y pixels plus 2dp down. For example, y
        // = 100 on a 2x-density screen gives a y of 104.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.TOP | Gravity.RIGHT;
        wl.x += Tool.dp2px(getContext(), 0);
        wl.y = y + Tool.dp2px(getContext(), 2);
        // A zero dim amount leaves the screen behind the popup undimmed.
        wl.dimAmount = 0.00f;
        getWindow().setAttributes(wl);
        // A tap outside the popup closes it.
        setCanceledOnTouchOutside(true);
        ((Button) findViewById(R.id.sharemore)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare(true, null);
            }
        });

        ((Button) findViewById(R.id.collect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no logged-in user, the dialog is closed before LoginActivity starts, so it
                // does not stay on top when the user comes back.
                if (MyApp.getInstance().getLoginUser()==null){
                    Toast.makeText(getContext(), "对不起，请先登录", Toast.LENGTH_SHORT).show();
                    cancel();
                    Intent intent=new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    new Thread() {
                        @Override
                        public void run() {
                            // Both toasts are posted to the main thread, so this thread ends once
                            // the request is done.
                            MyApp.getInstance().ShowToast("正在添加收藏");

                            // The request carries the configid string resource, the user's uid,
                            // content[0] and content[3].
                            String url = UrlAddr.SetCollection(context
                                            .getString(R.string.configid), MyApp
                                            .getInstance().getLoginUser().getUid(),
                                    content[0], content[3]);

                            String json = HttpTookit.doGet(url, true);
                            RegisterBean bean = Parse.ParseRegister(json);
                            // No answer or an unreadable one is reported as a failure.
                            MyApp.getInstance().ShowToast(bean == null ? context
                                    .getString(R.string.failed) : bean.getMsg());
                        }
                    }.start();
                    // The dialog closes at once without waiting for the request, so the result
                    // only ever shows up as a toast.
                    cancel();
                }
            }
        });
    }

    /**
     * Folder where the share image is looked for, by file name.
     */
    private static final String add_image = "/storage/sdcard0/ad_img";

    /**
     * Building the Intent also cancels this dialog, so it is gone before the share grid is shown.
     */
    private void showShare(boolean silent, String platform) {

        Intent intent = shareDialog(silent, platform);
        ShareAllGird oks = new ShareAllGird(context);
        oks.show(intent);

    }

    /**
     * Packs the share text, title, link, image path and flags into an Intent aimed at
     * ShareAllGird. The text and address extras both read "<app
     * name>应用分享：<content[0]>。<content[4]>", and the comment extra drops the link.
     */
    private Intent shareDialog(boolean silent, String platform) {

        Intent intent = new Intent(context, ShareAllGird.class);

        intent.putExtra("notif_icon", R.drawable.icon);
        intent.putExtra("notif_title", context.getString(R.string.app_name));

        intent.putExtra(
                "address",
                context.getString(R.string.app_name) + "应用分享：" + content[0]
                        + "。" + content[4]);

        intent.putExtra("title",
                context.getString(R.string.share));
        intent.putExtra("titleUrl", content[4]);

        intent.putExtra(
                "text",
                context.getString(R.string.app_name) + "应用分享：" + content[0]
                        + "。" + content[4]);

        // content[2] is a comma-separated list and only the first entry is used. Its last path
        // segment is appended to add_image, so "x/img/b.jpg,x/img/c.jpg" gives
        // "/storage/sdcard0/ad_img/b.jpg". An entry with no "/" is taken whole, and an empty one
        // leaves only the folder, which names no picture.
        String[] imgArrays = content[2].split("\\,");
        String imageName = add_image + "/"
                + imgArrays[0].substring(imgArrays[0].lastIndexOf("/") + 1);

        intent.putExtra("imagePath", imageName);

        intent.putExtra("url", content[4]);

        intent.putExtra("comment",
                context.getString(R.string.app_name) + "应用分享：" + content[0]
                        + "。");

        intent.putExtra("site", context.getString(R.string.app_name));
        intent.putExtra("siteUrl", content[4]);
        // A null platform leaves the extra out, so no single target is named.
        if (platform != null) {
            intent.putExtra("platform", platform);
        }
        intent.putExtra("silent", silent);
        cancel();
        return intent;

    }
}
