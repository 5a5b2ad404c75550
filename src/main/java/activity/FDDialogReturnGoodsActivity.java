package activity;

import com.fandianduoduo.R;

/**
 * 退货窗口: the same dialog, moving the order from return_req to return_confirmed.
 */
public class FDDialogReturnGoodsActivity extends FDDialogComfirmNumber {

	@Override
	protected int getTitleRes() {
		return R.string.confirm_return_title;
	}

	@Override
	protected String getStateChange() {
		return "?current=return_req&next=return_confirmed";
	}
}
