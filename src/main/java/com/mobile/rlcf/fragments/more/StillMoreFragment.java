/*
 * Runs a screen of rows. The post-news, hot-spot and about rows open other screens inside
 * PageActivity. The invite row either asks for login or shares a register link. The update row,
 * which also runs once when the view is built, compares the server's version number with the
 * installed one. If the server's number is higher and the user confirms, a progress dialog opens
 * and a worker thread streams the package into a download folder on external storage. The thread
 * posts progress and completion to a main-thread Handler, which moves the bar and launches the
 * installer. The thread and the UI share progress, cancelUpdate and mSavePath through fields.
 */
package com.mobile.rlcf.fragments.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.AndroidVersionUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.SettingDialog;
import com.mobile.rlcf.models.Version;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;

/**
 * 更多
 */

public class StillMoreFragment extends NetworkTipFragment implements View.OnClickListener {
    /**
     * Clickable rows bound in onCreateView; onClick dispatches on their view ids.
     */
    private RelativeLayout postNews, hotSpot, checkForUpdates, evaluate, about, invite;
    /**
     * Bar inside the download dialog. It is assigned only in showDownloadDialog and must exist
     * before any DOWNLOAD message arrives, because the Handler and the cancel button both set its
     * value.
     */
    private ProgressBar mProgress;
    /**
     * Label showing update status; the update callback also looks up the same view id through the
     * activity.
     */
    private TextView txt_version;

    /**
     * Message codes for mHandler: DOWNLOAD refreshes the bar from progress, and DOWNLOAD_FINISH
     * carries the Version in obj and triggers install.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;

    // 下载保存路径
    private String mSavePath;

    // 记录进度条数量
    private int progress;

    // 是否取消更新
    private volatile boolean cancelUpdate = false;

    /**
     * Replaced each time downloadApk runs.
     */
    private DownloadApkThread downloadApkThread;

    /**
     * Dialog holding the progress bar; touch-outside cancel is turned off, so a tap outside it
     * does not close it.
     */
    private Dialog mDownloadDialog;

    /**
     * Inflater kept from onCreateView for showDownloadDialog, so the update dialog can only be
     * built after the view exists.
     */
    private LayoutInflater inflater;


    /**
     * Inflates without a parent and binds the rows, then starts a version check right away so the
     * label shows the server state when the screen opens.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_stillmore_fragment, null);

        this.inflater = inflater;
        postNews = (RelativeLayout) contentView.findViewById(R.id.postNews);
        hotSpot = (RelativeLayout) contentView.findViewById(R.id.hotSpot);
        checkForUpdates = (RelativeLayout) contentView.findViewById(R.id.checkForUpdates);
        evaluate = (RelativeLayout) contentView.findViewById(R.id.evaluate);
        about = (RelativeLayout) contentView.findViewById(R.id.about);
        invite = (RelativeLayout) contentView.findViewById(R.id.invite);

        postNews.setOnClickListener(this);
        hotSpot.setOnClickListener(this);
        checkForUpdates.setOnClickListener(this);
        evaluate.setOnClickListener(this);
        about.setOnClickListener(this);
        invite.setOnClickListener(this);

        txt_version = (TextView) contentView.findViewById(R.id.price4);
        checkForUpdates();

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // One intent is built up front. Each navigation case adds FragmentName and FragmentTitle
        // extras for PageActivity, and ids without a case fall to default and do nothing.
        Intent intent = new Intent(getActivity(), PageActivity.class);
        switch (v.getId()) {
            case R.id.postNews:
                // 公告新闻
                intent.putExtra("FragmentName", "PostNewsFragment");
                intent.putExtra("FragmentTitle", "公告新闻");
                startActivity(intent);
                // The slide-in transition is set right after startActivity so it applies to that
                // launch.
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.hotSpot:
                // 热点资讯
                intent.putExtra("FragmentName", "HotSpotFragment");
                intent.putExtra("FragmentTitle", "热点资讯");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.checkForUpdates:
                // 检查版本
                checkForUpdates();
                break;
            case R.id.about:
                // 关于我们
                intent.putExtra("FragmentName", "AboutFragment");
                intent.putExtra("FragmentTitle", "关于我们");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.invite:
                // 邀请好友，未登录时先跳转登录
                if (!MRWApplication.logined) {
                    ToastUtils.show(getActivity(), "请先登录");
                    intent.putExtra("FragmentName", "LoginFragment");
                    intent.putExtra("FragmentTitle", "会员中心");
                    // The login screen is started for a result under Constants.LOGIN_CODE and
                    // slides in from the bottom instead of the right.
                    startActivityForResult(intent, Constants.LOGIN_CODE);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                } else {
                    String content = "来示例平台，购买新手专享产品享10%超高年化收益~";
                    // String.format fills the single %s with the member's phone as the register
                    // query value, so MRWApplication.member must be set whenever logined is true.
                    String url = String.format(ServerUrls.SHARE_BASE + "register?phone=%s",
                            MRWApplication.member.getPhone());
                    ShareUtil.ShareContent shareContent = new ShareUtil.ShareContent("示例平台邀请", content, url,
                            ShareUtil.shareImagePath(getActivity()));
                    ShareUtil.share(getActivity(), shareContent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 检查版本号
     */
    private void checkForUpdates() {
        // The client carries the stored auth code and device id; URL encoding is off so
        // VSERION_URL is sent exactly as written.
        AsyncHttpClient asyncHttpClient = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
                AndroidIdUtils.getDeviceId(getActivity()));
        asyncHttpClient.setURLEncodingEnabled(false);
        asyncHttpClient.get(ServerUrls.VSERION_URL, new WithLoadingAsyncHttpResponseHandler(
                getActivity()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.d("版本控制返回的数据:", content);
                // Parses the body as ApiMessage<Version>; a null result returns without touching
                // the label.
                ApiMessage<Version> apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Version>>() {
                });
                if (apiMessage == null) {
                    return;
                }
                final Version version = apiMessage.getData();
                if (version != null) {
                    // Dots are removed from the installed version name and the rest is read as an
                    // integer, e.g. "1.2.3" becomes 123. A server value of "124" then gives 123 <
                    // 124 and the upgrade prompt, while "123" shows the up-to-date text.
                    int currentVersionCode = Integer
                            .parseInt(AndroidVersionUtils.getVersionName(getActivity()).replace(".", ""));
                    int serverVersionCode = Integer.parseInt(version.getVersion());
                    if (version != null && currentVersionCode < serverVersionCode) {
                        // txt_versionText 改为有新版本
                        TextView txt_version = (TextView) getActivity().findViewById(R.id.price4);
                        txt_version.setText("有新版本");
                        txt_version.setTextColor(0xffff0000);

                        // 判断是否执行更新版本操作
                        final SettingDialog dialog = new SettingDialog(getActivity(), "有新版本是否升级？", "取消", "确定");
                        dialog.setCallback(new SettingDialog.Callback() {

                            @Override
                            public void confirm() {
                                showDownloadDialog(version);
                                dialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        txt_version.setText("已是最新版本");
                        txt_version.setTextColor(0xffffffff);
                    }
                } else {
                    // txt_version设置为“已是最新版本”，白色
                    TextView txt_version = (TextView) getActivity().findViewById(R.id.price4);
                    txt_version.setText("已是最新版本");
                    txt_version.setTextColor(0xffffffff);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * handleMessage runs there and may touch views, while the worker thread only sends messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 下载进行中离开了页面（返回键关闭进度框后切换底部标签）
            if (getActivity() == null) {
                // A DOWNLOAD_FINISH dropped here means no install for that download.
                return;
            }
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD:
                    // 设置进度条
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    Version version = (Version) msg.obj;
                    // Install reads mSavePath, which the worker thread set before it sent this
                    // message.
                    installApk(version);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 下载apk文件
     */
    private void downloadApk(Version version) {
        // Resets the cancel flag first so a previous cancel does not stop the new loop after its
        // first chunk.
        cancelUpdate = false;
        downloadApkThread = new DownloadApkThread(version);
        downloadApkThread.start();
    }

    /**
     * 下载文件线程
     */
    private class DownloadApkThread extends Thread {
        /**
         * Version to fetch; its download URL gives the source and its name gives the target file.
         */
        Version version;

        public DownloadApkThread(Version version) {
            this.version = version;
        }

        @Override
        public void run() {
            // Does anything only when external storage is mounted; otherwise the thread ends with
            // no file and no message. URL and I/O errors are printed and end the thread the same
            // way.
            try {

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    URL url = new URL(version.getDownload_url());

                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    // 获取文件大小
                    int length = conn.getContentLength();

                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    // The directory is made with mkdir, which creates a single level, so its
                    // parent must already exist.
                    File file = new File(mSavePath);

                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, version.getName());
                    // The file name comes from the server response. Its resolved path must stay
                    // under the download folder; otherwise the input stream is closed and nothing
                    // is written.
                    if (!isInsideDir(file, apkFile)) {
                        is.close();
                        return;
                    }
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到 文件中
                    do {
                        // Reads up to 1024 bytes; read returns -1 at end of stream, which the
                        // check below turns into the finish message.
                        int numread = is.read(buf);
                        count += numread;

                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);

                        // Progress is the percent of the reported content length, e.g. 512 of 2048
                        // bytes gives 25; one progress message goes out after every read.
                        mHandler.sendEmptyMessage(DOWNLOAD);

                        // 下载完成
                        if (numread <= 0) {
                            // 通知安装
                            Message m = new Message();
                            // The Version rides in obj so installApk can rebuild the same path.
                            m.obj = version;
                            m.what = DOWNLOAD_FINISH;
                            mHandler.sendMessage(m);
                            break;
                        }
                        // cancelUpdate is checked after each write. A cancel therefore stops the
                        // loop within one chunk, and no finish message is sent.
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载
                    // Both loop exits, end of data and cancel, reach these closes.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    // 安装apk
    private void installApk(Version version) {
        // 获取当前文件
        File apkfile = new File(mSavePath, version.getName());
        // Rebuilds the path from mSavePath and the name and repeats the containment check; a
        // missing file returns without starting the installer.
        if (!isInsideDir(new File(mSavePath), apkfile) || !apkfile.exists()) {
            return;
        }
        // 安装APK
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        getActivity().startActivity(i);

        // Finishes the hosting activity after handing off to the installer.
        getActivity().finish();
    }

    /**
     * Compares canonical paths, which resolve . and .. segments. The added separator stops a
     * sibling such as /x/download2/a.apk from matching the base /x/download/. Any IOException
     * returns false.
     */
    private static boolean isInsideDir(File dir, File f) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Called from the update prompt. It builds the dialog, assigns mProgress and shows the dialog,
     * and only then starts the download, so the Handler has a bar to update.
     */
    public void showDownloadDialog(Version version) {
        View contentView = inflater.inflate(R.layout.layout_update_notify, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.soft_updating);
        // 设置提示框的进度条

        mProgress = (ProgressBar) contentView.findViewById(R.id.update_notification_progress);
        builder.setView(contentView);
        // 点击对话框的取消时
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The volatile flag makes the worker's loop check see the cancel; the bar is reset
                // to zero here on the main thread.
                cancelUpdate = true;
                // 进度条数字重置为0
                progress = 0;
                mProgress.setProgress(progress);
                Message message = new Message();
                message.what = 10;
                mHandler.sendMessage(message);
            }
        });

        // 显示提示框
        mDownloadDialog = builder.create();
        // 取消弹出窗口外部响应
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show();
        // 下载文件
        downloadApk(version);
    }

}
