/*
 * Fetches a notice from the server, shows it as text or an image or closes, then tells a waiting
 * caller how the screen ended. onCreate copies app settings from the launch extras into SdkConfig,
 * records the caller's process id, shows a progress dialog and starts loadNotice in the
 * background. The notice's close mode sets closeOnly, which decides what leaving reports. With
 * closeOnly set, the caller is notified through ActivityNavigator; otherwise sendResult stores a
 * NOTICE_BLOCKED error under the caller's id and wakes the threads waiting on that id's lock. A
 * fetch error reaches the main thread through handler, which notifies the caller and finishes.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.ErrorCodes;
import com.obratix.android.SdkCore;
import com.obratix.android.SdkFacade;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.helper.ActivityNavigator;
import com.obratix.android.model.Notice;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.task.TaskRunner;
import com.obratix.android.utils.ImageUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ProgressUtils;
import com.obratix.android.utils.ResIds;
import com.obratix.android.utils.ToastUtils2;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

	/**
	 * Static, so the value is shared by all instances and by getCallingPid; it holds whatever the
	 * latest launch with intent "notice" set.
	 */
	public static int callingPid;

    public View contentLayout;
    public Button closeButton;
    public TextView contentText;
    public ImageView imageView;
    public TextView messageText;

    public Bundle extras;
    /**
     * True until a notice arrives, so backing out while loading only notifies the caller, with no
     * error.
     */
    public boolean closeOnly = true;
    public Context context;
    
    /**
     * Bound to the main looper so the background fetch can end the screen on the UI thread; any
     * message, whatever its content, notifies the caller and finishes.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ActivityNavigator navigator = new ActivityNavigator(NoticeActivity.this);
            navigator.notifyCaller(getCallingPid(), false);
            finish();
        }
    };

    public static int getCallingPid() {
        return callingPid;
    }

	@Override
	public void onBackPressed() {
		// Close mode 1 lets the user leave with a plain notification; any other close mode reports
		// the notice as blocked with result -1.
		if (closeOnly) {
			ActivityNavigator navigator = new ActivityNavigator(
					(Activity) context);
			navigator.notifyCaller(callingPid, false);
			finish();
		} else {
			JSONObject jsonResponse = new JSONObject();
			try {
				jsonResponse.put("result", -1);
				jsonResponse
						.put("error_code",
								ErrorCodes.NOTICE_BLOCKED);
				jsonResponse.put("error_msg",
						ErrorCodes.getMessage(ErrorCodes.NOTICE_BLOCKED));
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
			sendResult(jsonResponse);
		}
	}
 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (SdkCore.getInstance() == null) {
            finish();
            return;
        }

		setContentView(ResIds.Layout.activity_notice);

        context = this;
		extras = this.getIntent().getExtras();
        if (null == extras)
            return;

        String intent = extras.getString("intent");
		if (intent.equals("notice")) {
			try {
				// Overwrites the static SdkConfig fields for the whole process; a failure is
				// logged and setup goes on with the values already set.
				SdkConfig.appId = extras.getString("appId");
				SdkConfig.channel = extras.getString("channel");
                SdkConfig.serverId = extras.getString("serverId");
                SdkConfig.merchantId = extras.getString("merchantId");
                SdkConfig.key = extras.getString("key");
                SdkConfig.appKey = extras.getString("appKey");
                callingPid = extras.getInt("CallingPid");
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }

            contentLayout = findViewById(ResIds.Id.notice_content_layout);
            contentText = findViewById(ResIds.Id.tv_notice_content);
            imageView = findViewById(ResIds.Id.iv_notice_image);
            closeButton = findViewById(ResIds.Id.btn_notice_close);

            messageText = findViewById(ResIds.Id.tv_message);

            closeButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NoticeActivity.this.onBackPressed();
					}
				}
			);

            messageText.setText("");
            // The content stays hidden until loadNotice decides what, if anything, to show.
            contentLayout.setVisibility(View.GONE);

			ProgressUtils.show(context, null, "数据发送中，请稍候...", true, false);

			loadNotice();
		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
            // Dropping pending messages stops a late fetch-error message from notifying the caller
            // and finishing after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
		}

		ProgressUtils.dismiss();

		super.onDestroy();
	}

    public final void loadImage(View parent, final String url) {
        TaskRunner.execute(
            new AsyncTask<View, String, Bitmap>() {
                public ImageView image;

                @Override
                public Bitmap doInBackground(View... params) {
                    // The view passed to execute is kept here and used on the UI thread in
                    // onPostExecute.
                    image = (ImageView) params[0];
                    try {
                        return SdkFacade.api.loadBitmap(NoticeActivity.this.context, url);
                    } catch (ObraTixExceptionCode e) {
                        LogUtils.printExceptionStackTrace(e);
                        // Publishing the error message sends it to onProgressUpdate, so the toast
                        // appears on the UI thread.
                        publishProgress("" + e.getErrorMessage());
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Bitmap result) {
                    if (result != null) {
                        ImageUtils.setImageBitmap(image, result);
                    }
                }

                @Override
                public void onProgressUpdate(String... values) {
                    if (values == null)
                        return;
                    ToastUtils2.showToast(
                        NoticeActivity.this.context,
                        values[0]
                    );
                }
            },
            new View[]{parent}
        );
    }

    public void sendResult(JSONObject jsonResponse) {
        if (jsonResponse != null) {
            ActivityNavigator.results.put(callingPid,
                    jsonResponse.toString());
        }

        // The result is stored under callingPid before the lock for that id is notified, so a
        // woken waiter can read it.
        Integer lock = ActivityNavigator.locks.get(callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        finish();
    }

	public final void loadNotice() {
		TaskRunner.execute(
			new AsyncTask<String, String, Notice>() {

				@Override
				public Notice doInBackground(String... params) {
					try {
						return SdkFacade.api.getNotice(context);
					} catch (ObraTixExceptionCode e) {
						LogUtils.printExceptionStackTrace(e);
						e.getErrorMessage();
						// On failure the handler ends the screen and the task returns null, so
						// onPostExecute only dismisses the progress dialog.
						handler.sendMessage(new Message());

                    }
					return null;
				}

				@Override
				public void onPostExecute(Notice result) {
					ProgressUtils.dismiss();

					if (result != null) {
						int state = result.getState();
						int close = result.getCloseMode();
						// Example: a notice with state 0 and close mode 2 sets closeOnly false,
						// then goes through onBackPressed, which sends result -1 with
						// NOTICE_BLOCKED.
						if (close == 1) {
							closeOnly = true;
						} else {
							closeOnly = false;
						}

						if (state == 1) {
							int type = result.getType();
							// Type 1 shows text and type 2 loads the image in the background; any
							// other type leaves the content layout hidden.
							if (type == 1) {
								String text = result.getContent();
								contentText.setText(text);
                                contentLayout.setVisibility(View.VISIBLE);
                                contentText.setVisibility(View.VISIBLE);
                            } else if (type == 2) {
								String url = result.getImageUrl();
								loadImage(imageView, url);
                                contentLayout.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.VISIBLE);
							}
						} else {
							NoticeActivity.this.onBackPressed();
						}
					}
				}

                @Override
				public void onProgressUpdate(String... values) {
					if (values == null)
						return;
					ToastUtils2.showToast(
                        NoticeActivity.this.context,
                        values[0]
                    );
				}
			}, 
			new String[]{}
		);
	}

}
