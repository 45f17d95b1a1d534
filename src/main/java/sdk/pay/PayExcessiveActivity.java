/*
 * Shows an intermediate payment page: it opens a payment URL, then lets the user confirm whether
 * payment finished and returns the queried status to the caller. startActivityForResult stores the
 * controller, pay model, requester and needQuery flag in static fields before launching, and the
 * instance reads them across its lifecycle until onDestroy clears them. The window starts fully
 * transparent behind a loading dialog. onResume runs selectPay while payModel.a() is false;
 * otherwise, on a transparent window, it queries the status and makes the window opaque to reveal
 * the buttons when the status is 0. The buttons, the back-key dialog and the status callback all
 * lead to queryStatus, which either finishes directly or reports the status through goBack.
 */
package sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.pay.constant.PayExceptionType;
import sdk.pay.constant.PayExternalConstant;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.utils.g;

public class PayExcessiveActivity extends Activity {

    /**
     * Static so startActivityForResult can pass it to the instance the system creates; shared by
     * every open page and cleared in onDestroy.
     */
    private static c controller;

    /**
     * When false, queryStatus just finishes with no result set.
     */
    private static boolean needQuery;

    /**
     * Receives payUrl from selectPay for types 3, 4 and 11 unless the page opens the URL itself.
     */
    private static d payRequester;

    private Button confirmButton;

    private RelativeLayout contentLayout;

    private Button unpaidButton;

    protected Dialog progressDialog;

    /**
     * Read in onCreate, onResume and selectPay; null means there is no launch data and the page
     * closes.
     */
    private static sdk.pay.model.c payModel;

    /**
     * True while the window alpha is 0; onPause and onResume read it to choose between querying
     * and showing loading.
     */
    private boolean translucent = false;

    /**
     * Starts at 1; generateViewId hands out ids from it.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    private void closePayPage() {
        // Sent when the page starts; only LocalBroadcastManager receivers in this process get it.
        Intent intent = new Intent();
        intent.setAction("com.pay.close");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setButtonsClickable(boolean canClick) {
        // Any exception, such as buttons still null because no layout was built, is printed rather
        // than thrown.
        try {
            this.confirmButton.setClickable(canClick);
            this.unpaidButton.setClickable(canClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismiss() {
        // Does nothing when no dialog exists or it is already hidden, so lifecycle methods can
        // call it freely.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Solid fill, because both gradient colors are equal, with a 10px radius on every corner. Only
     * strokeWidth == 1 adds a 1px blue outline.
     */
    private Drawable drawRectangular(int strokeWidth, int fillColor) {
        GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                fillColor, fillColor
        });
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mDrawable.setCornerRadii(new float[]{10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f});
        if (strokeWidth == 1) {
            mDrawable.setStroke(1, Color.rgb(72, 148, 232));
        }
        return mDrawable;
    }

    private int generateViewId() {
        // Compare-and-set loop: if another thread moved the counter between get and set, it
        // retries. Ids stay in 1..16777215, below packaged resource ids such as the 0x7f... values
        // in R; at 16777215 that id is returned and the counter wraps to 1.
        while (true) {
            int result = viewIdCounter.get();

            int newValue = result + 1;
            if (newValue > 16777215) {
                newValue = 1;
            }
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * The caller receives RESULT_CODE with the status in the PAY_STATUS extra.
     */
    private void goBack(int statusCode) {
        Intent intent = new Intent();
        intent.putExtra(PayExternalConstant.PAY_STATUS, statusCode);
        setResult(PayExternalConstant.RESULT_CODE, intent);
        finish();
    }

    private void initView() {
        // The window turns transparent and the loading dialog appears before the layout is built,
        // so the buttons stay hidden until a status of 0 makes the window opaque.
        closePayPage();
        setWindowTranslucent(true);
        showProgressDialog(PayExternalConstant.LOADING, false);
        interfaceLayout();
    }

    private void interfaceLayout() {
        // Every call builds new views with new ids, including after rotation, and replaces the
        // content view; the button and layout fields then point at the new views.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        int blueColor = Color.rgb(72, 148, 232);
        int grayColor = Color.rgb(153, 153, 153);
        this.unpaidButton = new Button(this);
        this.confirmButton = new Button(this);
        this.contentLayout = new RelativeLayout(getApplicationContext());
        this.contentLayout.setId(generateViewId());
        this.unpaidButton.setId(generateViewId());
        this.confirmButton.setId(generateViewId());
        this.contentLayout.setBackgroundColor(Color.WHITE);
        this.confirmButton.setText("已完成付款");
        this.confirmButton.setTextColor(Color.WHITE);
        this.confirmButton.setBackgroundDrawable(drawRectangular(0, blueColor));
        this.unpaidButton.setText("未完成付款");
        this.unpaidButton.setTextColor(blueColor);
        this.unpaidButton.setBackgroundDrawable(drawRectangular(1, Color.WHITE));
        ImageView imageView = new ImageView(this);
        imageView.setId(generateViewId());
        imageView.setBackgroundDrawable(loadImageFromAssets(this, "image_icon_pay_excessive.png"));
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dip2px(100.0f), dip2px(100.0f));
        if (isPortrait()) {
            imageParams.setMargins(0, dip2px(115.0f), 0, 0);
        } else {
            imageParams.setMargins(0, dip2px(40.0f), 0, 0);
        }
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.contentLayout.addView(imageView, imageParams);
        TextView textView = new TextView(this);
        textView.setId(generateViewId());
        textView.setText(PayExternalConstant.TV_FINISH_PAY);
        // dip2px(5) is passed as the text size; at density 2.0 that is 10.
        textView.setTextSize(dip2px(5.0f));
        textView.setTextColor(grayColor);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.setMargins(0, dip2px(30.0f), 0, 0);
        textParams.addRule(RelativeLayout.BELOW, imageView.getId());
        this.contentLayout.addView(textView, textParams);
        TextView textView2 = new TextView(this);
        textView2.setId(generateViewId());
        textView2.setText(PayExternalConstant.TV_UN_FINISH_PAY);
        textView2.setTextSize(dip2px(5.0f));
        textView2.setTextColor(grayColor);
        RelativeLayout.LayoutParams textParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams2.addRule(RelativeLayout.BELOW, textView.getId());
        textParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams2.setMargins(0, dip2px(10.0f), 0, 0);
        this.contentLayout.addView(textView2, textParams2);
        if (isPortrait()) {
            // Portrait: both buttons are 3/4 of the display width and 40dp high, stacked and
            // centered; a 1080px width gives 810px buttons.
            RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(mDisplay.getWidth() * 3 / 4, dip2px(40.0f));
            confirmParams.addRule(RelativeLayout.BELOW, textView2.getId());
            confirmParams.setMargins(0, dip2px(40.0f), 0, 0);
            confirmParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.contentLayout.addView(this.confirmButton, confirmParams);
            RelativeLayout.LayoutParams unpaidParams = new RelativeLayout.LayoutParams(mDisplay.getWidth() * 3 / 4, dip2px(40.0f));
            unpaidParams.setMargins(0, dip2px(20.0f), 0, 0);
            unpaidParams.addRule(RelativeLayout.BELOW, this.confirmButton.getId());
            unpaidParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.contentLayout.addView(this.unpaidButton, unpaidParams);
        } else {
            // Landscape: the buttons sit side by side, each a third of the width. On a 1920px
            // display at density 2.0, each is 640px, confirm has a 320 - 40 = 280px left margin,
            // and unpaid sits 80px to its right.
            RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(mDisplay.getWidth() / 3, dip2px(40.0f));
            confirmParams.addRule(RelativeLayout.BELOW, textView2.getId());
            confirmParams.setMargins((mDisplay.getWidth() / 6) - dip2px(20.0f), dip2px(30.0f), 0, 0);
            this.contentLayout.addView(this.confirmButton, confirmParams);
            RelativeLayout.LayoutParams unpaidParams = new RelativeLayout.LayoutParams(mDisplay.getWidth() / 3, dip2px(40.0f));
            unpaidParams.setMargins(dip2px(40.0f), dip2px(30.0f), 0, 0);
            unpaidParams.addRule(RelativeLayout.BELOW, textView2.getId());
            unpaidParams.addRule(RelativeLayout.RIGHT_OF, this.confirmButton.getId());
            this.contentLayout.addView(this.unpaidButton, unpaidParams);
        }
        setContentView(this.contentLayout);
        // Both buttons run the same queryStatus(false); only their text and style differ.
        this.unpaidButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                queryStatus(false);
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                queryStatus(false);
            }
        });
    }

    private boolean isPortrait() {
        // Any orientation other than portrait takes the landscape layout.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private Drawable loadImageFromAssets(Context mContext, String fileName) {
        // Returns null when the asset is missing, unreadable or runs out of memory while decoding;
        // the error is printed.
        Drawable image = null;
        try {
            AssetManager am = mContext.getResources().getAssets();
            InputStream is = am.open(fileName);
            image = Drawable.createFromStream(is, null);
            is.close();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    private void queryStatus(final boolean showResult) {
        // Without needQuery the page closes with no result, so the caller's onActivityResult gets
        // no PAY_STATUS.
        if (!needQuery) {
            finish();
        } else {
            // Cancelable here, unless a non-cancelable dialog is still showing, because
            // showProgressDialog keeps an existing one.
            showProgressDialog(PayExternalConstant.LOADING, true);
            controller.getPayStatus(new PayGetPayStatusListener() {
                @Override
                public void onPayStatus(int status) {
                    PayExcessiveActivity.this.dismiss();
                    // With showResult, status 0 makes the window opaque so the buttons appear, 2
                    // closes with no result set, and any other value is returned to the caller.
                    // Without showResult, every status is returned.
                    if (showResult) {
                        if (status == 0) {
                            setWindowTranslucent(false);
                        } else if (status == 2) {
                            PayExcessiveActivity.this.finish();
                        } else {
                            goBack(status);
                        }
                    } else {
                        goBack(status);
                    }
                }
            });
        }
    }

    private void selectPay() {
        String payUrl = payModel.l();
        String openUrl = payModel.k();
        String tokenId = payModel.i();
        // An empty payUrl, or one without "http", only sends the three values to g.a; the checks
        // below decide what happens next.
        if (TextUtils.isEmpty(payUrl) || !payUrl.contains("http")) {
            g.a("pay url = " + payUrl + " openUrl = " + openUrl + " tokenId = " + tokenId);
        }
        controller.e(true);
        // An empty payUrl reports PAY_ERROR through controller.c and closes the page without a
        // result.
        if (TextUtils.isEmpty(payUrl)) {
            controller.c(PayExceptionType.PAY_ERROR.getMessage());
            dismiss();
            finish();
        } else {
            // Only types 3, 4, 11 and 12 open anything; any other value falls to default, which
            // opens nothing.
            switch (payModel.q()) {
                default:
                    break;
                case 3:
                    // openUrl equal to OPEN_URL opens the url in PayWebViewActivity. Any other value
                    // hands it to the requester.
                    if (!TextUtils.isEmpty(openUrl) && PayExternalConstant.OPEN_URL.equals(openUrl)) {
                        PayWebViewActivity.startActivity(this, payUrl);
                    } else {
                        payRequester.a(payUrl, false);
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(openUrl) && PayExternalConstant.OPEN_URL.equals(openUrl)) {
                        PayWebViewActivity.startActivity(this, payUrl);
                    } else {
                        // The value is read before payModel.b(false) is called, and that earlier
                        // value goes to the requester.
                        boolean isPayWayWechatH5 = payModel.b();
                        payModel.b(false);
                        payRequester.a(payUrl, isPayWayWechatH5);
                    }
                    break;
                case 11:
                    if (!TextUtils.isEmpty(openUrl) && PayExternalConstant.OPEN_URL.equals(openUrl)) {
                        PayWebViewActivity.startActivity(this, payUrl);
                    } else {
                        payRequester.a(payUrl, false);
                    }
                    break;
                case 12:
                    if (!TextUtils.isEmpty(openUrl) && PayExternalConstant.OPEN_URL.equals(openUrl)) {
                        PayWebViewActivity.startActivity(this, payUrl);
                    } else {
                        new a_2(this).a(payUrl);
                    }
                    break;
            }
            // Runs after every type, including default, but not on the empty-payUrl path.
            payModel.a(-1);
        }
    }

    private void setWindowTranslucent(boolean translucent) {
        this.translucent = translucent;
        WindowManager.LayoutParams mParams = getWindow().getAttributes();
        if (translucent) {
            // Alpha 0 hides the whole window, layout included, while the progress dialog, which
            // has its own window, stays visible.
            mParams.alpha = 0.0f;
        } else {
            mParams.alpha = 1.0f;
        }
        getWindow().setAttributes(mParams);
    }

    private void showDialog() {
        TextView myMsg = new TextView(this);
        myMsg.setText(PayExternalConstant.CONFIRM_PAY);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setPadding(10, 25, 10, 25);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextSize(20.0f);
        // The dialog is not cancelable, so back cannot dismiss it, and both buttons query the
        // status.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setCustomTitle(myMsg).setCancelable(false).setPositiveButton("未完成付款", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                queryStatus(false);
            }
        }).setNegativeButton("已完成付款", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                queryStatus(false);
            }
        }).show();
    }

    private void showProgressDialog(String str, boolean isCancelable) {
        // A dialog already showing keeps its old message and cancel setting; a new one is made
        // only when none is showing.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = ProgressDialog.show(this, "", str, false, isCancelable, null);
        }
    }

    /**
     * The static fields must be set here before onCreate and onResume dereference them; a page
     * created without them closes. The request code is REQUEST_CODE.
     */
    public static void startActivityForResult(Activity activity, c controller, sdk.pay.model.c payModel, d netRequester, boolean needQuery) {
        PayExcessiveActivity.needQuery = needQuery;
        PayExcessiveActivity.controller = controller;
        PayExcessiveActivity.payModel = payModel;
        payRequester = netRequester;
        activity.startActivityForResult(new Intent(activity, PayExcessiveActivity.class), PayExternalConstant.REQUEST_CODE);
    }

    public int dip2px(float dipValue) {
        // Rounds half up: at density 2.0, 40dp gives 80.5, which truncates to 80.
        return (int) ((getResources().getDisplayMetrics().density * dipValue) + 0.5f);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rebuilt layout picks the orientation-specific sizes. This runs only when the
        // activity handles configuration changes itself; otherwise the activity is recreated.
        interfaceLayout();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored after the process died, the page has lost the statics and closes.
        if (payModel == null) {
            finish();
            return;
        }
        initView();
    }

    protected void onDestroy() {
        super.onDestroy();
        // A page recreated for a configuration change keeps the statics. A page closed for good
        // clears them after notifying them, so each launch must pass fresh objects.
        if (payModel != null && !isChangingConfigurations()) {
            payModel.a(false);
            controller.a();
            controller = null;
            payModel = null;
            payRequester = null;
        }
        // Runs on every destroy so no progress dialog outlives the activity window.
        dismiss();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the confirm dialog instead of closing.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The loading dialog is dropped first so the confirm dialog is the only one showing.
        dismiss();
        showDialog();
        return true;
    }

     protected void onPause() {
        super.onPause();
        // Buttons stop taking clicks until onResume enables them again.
        setButtonsClickable(false);
        dismiss();
        // An opaque page shows a non-cancelable loading dialog while in the background; a
        // translucent one shows nothing.
        if (!this.translucent) {
            showProgressDialog(PayExternalConstant.LOADING, false);
        }
    }

     protected void onResume() {
        super.onResume();
        setButtonsClickable(true);
        // payModel.a() false: selectPay opens the payment. True on a translucent window: query the
        // status and show the result. True on an opaque window: only drop the loading dialog left
        // by onPause.
        if (!payModel.a()) {
            selectPay();
        } else if (this.translucent) {
            queryStatus(true);
        } else {
            dismiss();
        }
    }
}
