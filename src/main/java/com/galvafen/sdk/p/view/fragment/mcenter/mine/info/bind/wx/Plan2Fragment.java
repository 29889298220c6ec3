/*
 * Loads a WeChat binding QR code from a URL into an image, then lets the user either save it to
 * the gallery as a full-screen poster or, after a failed load, try again. The save button's tag is
 * the shared state. QrLoadCallback sets it to true after a load and false after an error. onClick
 * reads it to choose between saving, retrying and a still-loading toast.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.wx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.picasso.Callback;
import com.galvafen.sdk.common.picasso.Picasso;
import com.galvafen.sdk.common.utils.DensityUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;


public class Plan2Fragment extends FragmentSync implements View.OnClickListener {

    public static final String QR_URL_KEY = "qr_url";
    private static final String BIND_WX_NAME_KEY = "bind_wx_name";

    @ViewInject(viewId = R.drawable.xy_bkgd_side_bar_switch_selector)
    ImageView qrImage;

    @ViewInject(viewId = R.drawable.abc_list_selector_disabled_holo_light, clickable = true)
    Button saveButton;

    /**
     * One callback instance serves the first load and every retry, so the button always reflects
     * the latest attempt.
     */
    private Callback loadCallback = new QrLoadCallback(this);

    public static Fragment newInstance(String qrUrl, String bindWxAccountName) {
        Fragment fragment = new Plan2Fragment();
        Bundle args = new Bundle();
        args.putString(QR_URL_KEY, qrUrl);
        args.putString(BIND_WX_NAME_KEY, bindWxAccountName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady() {
        String qrUrl = getArguments().getString(QR_URL_KEY);
        Picasso.get().load(qrUrl).into(qrImage, loadCallback);
    }

    @Override
    public int getLayoutId() {
        return android.support.v4.R.id.action0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getResourceId(R.drawable.abc_list_selector_disabled_holo_light)) {
            Object tag = v.getTag();
            // Null means no load has finished yet; otherwise the tag is the Boolean that
            // QrLoadCallback set.
            if (tag == null) {
                Toast.makeText(getActivity(), "正在加载二维码！", Toast.LENGTH_LONG).show();
            } else {
                if ((boolean) tag) {
                    saveQrCode();
                } else {
                    // The retry reloads the same argument URL with the same callback, which sets
                    // the tag again when the load ends.
                    String qrUrl = getArguments().getString(QR_URL_KEY);
                    Picasso.get().load(qrUrl).into(qrImage, loadCallback);
                }
            }
        }
    }

    // 并不一定保存成功
    private void saveQrCode() {
        try {
            Bitmap bitmap = buildShareBitmap(qrImage);
            if (bitmap != null) {
                String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "xyw", "xyw_wx_scan_view");
                LogUtils.d("二维码保存到本地的路径：" + path);
                // The broadcast asks the media scanner to pick up the saved image, by the content URI
                // the media store gave it.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
                Toast.makeText(getActivity(), "保存成功！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while building or inserting the image ends here, including one from
            // drawing the copied view, and the user is asked to take a screenshot instead.
            e.printStackTrace();
            Toast.makeText(getActivity(), "保存失败，请自行截图保存后绑定！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders a screen-sized poster on a black background. The view's current drawing is scaled
     * into a square centred horizontally, and the tip text is centred below it.
     */
    private Bitmap buildShareBitmap(View v) {
        int[] screenSize = DensityUtils.getScreenSize(getContext());
        String tip = String.format("微信扫码/长按识别二维码，绑定”%s”", getArguments().getString(BIND_WX_NAME_KEY));
        Bitmap bitmap = Bitmap.createBitmap(screenSize[0], screenSize[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The drawing cache holds a bitmap of what the view shows. It is copied before the cache
        // is disabled, because disabling it drops the cached bitmap.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap viewBitmap = null;
        Bitmap drawingCache = v.getDrawingCache();
        if (drawingCache != null) {
            viewBitmap = Bitmap.createBitmap(drawingCache);
            v.setDrawingCacheEnabled(false);
        }
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ff0000"));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DensityUtils.sp2px(getContext(), 15));

        int qrWidth = DensityUtils.dip2px(getActivity(), 250);
        int padding = DensityUtils.dip2px(getActivity(), 40);

        Rect bounds = new Rect();
        paint.getTextBounds(tip, 0, tip.length(), bounds);
        int textWidth = bounds.width();
        int textHeight = bounds.height();

        // Centres the stack of QR square, padding and text vertically. For example, a 1080x1920
        // screen at density 3 gives qrWidth 750 and padding 120; with textHeight 45, qrTop =
        // (1920-750-120-45)/2 = 502, and the square spans x 165 to 915.
        int qrTop = (screenSize[1] - qrWidth - padding - textHeight) / 2;
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(viewBitmap,
                new Rect(0, 0, viewBitmap.getWidth(), viewBitmap.getHeight()),
                new Rect((screenSize[0] - qrWidth) / 2, qrTop, (screenSize[0] - qrWidth) / 2 + qrWidth, qrTop + qrWidth), null);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The -(top+bottom)/2 offset places the baseline so that the text's vertical middle lands
        // at qrTop+qrWidth+padding, which is 1372 in the example above.
        float baseLineY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + (qrWidth + qrTop + padding); //文本绘制基线
        canvas.drawText(tip, (screenSize[0] - textWidth) / 2, baseLineY, paint);
        return bitmap;
    }
}
