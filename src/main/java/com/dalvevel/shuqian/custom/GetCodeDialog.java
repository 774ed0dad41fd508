package com.dalvevel.shuqian.custom;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks to confirm unbinding the bank card. The negative button closes it; the positive one only
 * calls its listener, because the caller closes the dialog when the server has answered.
 */
public class GetCodeDialog extends CustomDialog {

    public GetCodeDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            message = "确定要解绑该银行卡吗？";
        }

        @Override
        protected boolean dismissOn(int which) {
            return which != DialogInterface.BUTTON_POSITIVE;
        }

        @Override
        public GetCodeDialog create() {
            GetCodeDialog dialog = new GetCodeDialog(context);
            build(dialog);
            return dialog;
        }
    }
}
