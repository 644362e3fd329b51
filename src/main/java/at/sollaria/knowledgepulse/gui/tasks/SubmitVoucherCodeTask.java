/*
 * Redeems one voucher code and reports to the task observer the courses subscribed since shortly
 * before the redemption, with a wait dialog shown meanwhile. The background step asserts exactly
 * one code, records a reference time, redeems the code, then queries new subscriptions from that
 * time.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.app.ProgressDialog;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.helpers.AssertHelper;
import at.sollaria.knowledgepulse.logic.interfaces.VoucherServiceManager;

import java.util.Collection;

public class SubmitVoucherCodeTask extends ExceptionHandlingAsyncTask<String, Void, Collection<Course>> {
	VoucherServiceManager mVoucherMgr = ((KnowledgePulseApplication) mContext.getApplicationContext()).getVoucherServiceManager();
	TaskObserver mTaskObserver;
	ProgressDialog mDialog;

	public SubmitVoucherCodeTask(TaskObserver taskObserver, IExceptionHandler exh) {
		super(taskObserver.getContext(), exh);
		mTaskObserver = taskObserver;
	}

	@Override
	protected void onPreExecute() {
		mDialog = ProgressDialog.show(mContext, mContext.getString(R.string.wait_dialog_message),
				mContext.getString(R.string.wait_dialog_message), true);
		super.onPreExecute();
	}

	@Override
	public Collection<Course> doInHandledBackground(String... vCode) throws Exception {
		// Zero codes or several codes fail here, before any redemption takes place.
		AssertHelper.assertTrue("must exactly pass one voucher code for redeem", vCode.length == 1);
		// Taken 30 seconds before now, which widens the query window backwards; for a current time
		// of 1,000,000 ms, the query starts at 970,000 ms.
		long calledTimestamp = System.currentTimeMillis() - 30 * 1000;
		mVoucherMgr.redeemVoucher(vCode[0]);
		Collection<Course> c = mVoucherMgr.getNewSubscribedCourses(calledTimestamp);
		return c;
	}

	@Override
	public void onHandledPostExecute(Collection<Course> result) throws Exception {
		// The dialog created in onPreExecute is closed before the observer runs.
		mDialog.dismiss();
		
		mTaskObserver.taskCompleted(this, result);
	}

}
