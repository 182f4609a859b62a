/*
 * Base for activities shown as dialogs: every content view is wrapped in a shared frame with a
 * title, an icon, a body area and OK and Cancel buttons. Subclasses decide through canConfirm and
 * canCancel whether a button press closes the activity, and Cancel also sets RESULT_CANCELED.
 * setContentView must run before setTitle, setIconResource, setFooterBorderVisible or
 * setDialogWidth, because they look up views inside the frame.
 */
package jp.co.weltalin.android.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ダイアログで使用する親Activity
 */
public abstract class YDialogBaseActivity extends Activity {

    private static final String TAG = YDialogBaseActivity.class.getSimpleName();

    @Override
    public void setContentView(int layoutResID) {
        // Inflating without a parent and passing the view on sends layout ids through the wrapping
        // overload below as well.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        View dialogBase = getLayoutInflater().inflate(R.layout.common_dialog_base_activity, null);
        ViewGroup layoutFrame = (ViewGroup) dialogBase.findViewById(R.id.layout_frame);
        // The caller's view goes inside layout_frame and the whole frame becomes the real content;
        // the button listeners are attached only afterwards, once the buttons are in the window.
        layoutFrame.addView(view);
        super.setContentView(dialogBase);

        findViewById(R.id.btn_ok).setOnClickListener(new OkClickListener());
        findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener());
    }

    /**
     * フッタのボーダーの表示を設定します。
     */
    protected void setFooterBorderVisible(boolean visible) {
        View buttonFrame = findViewById(R.id.dialog_footer_boder);
        if (visible) {
            buttonFrame.setVisibility(View.VISIBLE);
        } else {
            buttonFrame.setVisibility(View.GONE);
        }
    }

    /**
     * ダイアログ幅の設定をします。ボタンが隠れないように一定幅以下のサイズを指定された場合は ボタンとボタン間の余白分だけ広くなります。
     */
    protected void setDialogWidth(int dialogWidth) {
        View btnOk = findViewById(R.id.btn_ok);
        View btnCancel = findViewById(R.id.btn_cancel);

        DensityHelper helper = DensityHelper.getInstance(this);
        float buttonsWidth =
                btnOk.getLayoutParams().width + btnCancel.getLayoutParams().width + helper.dpToPx(4.0F) * 2.0F;
        if (dialogWidth < buttonsWidth * 1.1f) {
            dialogWidth = (int) buttonsWidth;
        }

        ViewGroup frameRoot = (ViewGroup) findViewById(R.id.frame_root);
        // Without a frame_root view the width is left as it was.
        if (frameRoot != null) {
            ViewGroup.LayoutParams params = frameRoot.getLayoutParams();
            params.width = dialogWidth;
        }
    }

    /**
     * キャンセルのボタンを押した際に、キャンセル処理を実行可能かどうかをチェックします。 指定しない限りtrueを返します。
     */
    protected boolean canCancel() {
        return true;
    }

    /**
     * OKのボタンを押した際に、決定処理を実行可能かどうかをチェックします。
     */
    protected abstract boolean canConfirm();

    public void setIconResource(int resId) {
        ImageView imgIcon = (ImageView) findViewById(R.id.img_icon);
        imgIcon.setImageResource(resId);
        imgIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText(title);
        textTitle.setVisibility(View.VISIBLE);
    }

    private class OkClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // OK closes only when canConfirm agrees, and no result code is set here.
            if (canConfirm()) {
                finish();
            }
        }
    }

    private class CancelClickListener implements View.OnClickListener {

        public void onClick(View v) {
            if (canCancel()) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
