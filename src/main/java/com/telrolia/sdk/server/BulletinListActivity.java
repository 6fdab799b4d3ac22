/*
 * Shows a paged list of bulletins fetched over HTTP and opens the one the user taps. onCreate
 * wires the buttons and starts loadBulletin, which fetches the first page on a background thread
 * and fills bulletinList and the paging map data; showBulletin then builds the pull-down list on
 * the UI thread and posts the rows through mUIHandler. Each pull for more runs loadMore, which
 * asks for the page after data's currentPage, appends to bulletinList and posts only the new rows.
 * Rows in items are built from bulletinList in the same order, so a row's position maps back to
 * its bulletin when it is clicked.
 */
package com.telrolia.sdk.server;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.component.PullDownView;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Converter;
import com.telrolia.sdk.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BulletinListActivity extends BaseActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener
{
    /**
     * Set in onCreate to the most recently created instance; the background threads, handlers and
     * listeners reach the activity through it.
     */
    public static BulletinListActivity context;

    /**
     * Parsed bulletins in display order. It stays null until a response has a non-empty list, and
     * onItemClick looks bulletins up in it by row position.
     */
    private ArrayList<BulletinModel> bulletinList;

    /**
     * Taken from the pull-down view in showBulletin, so it is null until the first page has
     * loaded.
     */
    private ListView mListView;

    private BulletinItemAdapter mAdapter;

    private PullDownView mPullDownView;

    /**
     * The three values below are the message codes mUIHandler switches on.
     */
    private static final int WHAT_DID_LOAD_DATA = 0;

    private static final int WHAT_DID_REFRESH = 1;

    private static final int WHAT_DID_MORE = 2;

    /**
     * Rows bound to the adapter. Each map holds "name", "read" and "date", matching the key array
     * given to the adapter in showBulletin. It is changed only on the UI thread, each time
     * followed by notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    /**
     * Paging values from the latest successful response, stored as Integer under currentPage,
     * pageSize, totalPage and totalRecord. Readers treat a missing key as 0.
     */
    private HashMap<String, Object> data = new HashMap<String, Object>();

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is found by name at run time, so a layout with that name must exist in the
        // app's resources.
        View mainView = this.getLayoutInflater().inflate(this.getResources()
                .getIdentifier("telrolia_activity_bulletin_list", "layout", getPackageName()), null);
        this.setContentView(mainView);

        context = this;
        // Registers this activity with the SDK's addActivity.
        TelroliaSDK.addActivity(context);

        // The buttons are wired before the fetch thread starts. The list itself is built later, in
        // showBulletin, once the first page has arrived.
        this.initUI();
        this.loadBulletin();
    }

    /**
     * This handler is created while the activity is being constructed, so it runs on the main
     * thread. The runOnUiThread calls inside it therefore run their code at once.
     */
    private Handler mUIHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // For both message codes below, msg.obj is the list of new row maps, or null.
            final Object data = msg.obj;
            switch (msg.what)
            {
                // Appends the first page's rows. A null or empty list leaves the adapter
                // untouched.
                case WHAT_DID_LOAD_DATA:
                {
                    BulletinListActivity.context.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (data != null)
                            {
                                @SuppressWarnings("unchecked")
                                List<HashMap<String, Object>> items = (List<HashMap<String, Object>>) data;
                                if (!items.isEmpty())
                                {
                                    BulletinListActivity.this.items.addAll(items);
                                    BulletinListActivity.this.mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    break;
                }
                // Refresh is not handled; onRefresh is empty and showBulletin hides the header.
                case WHAT_DID_REFRESH:
                {
                    break;
                }
                // Appends the rows from loadMore the same way, after any rows already shown.
                case WHAT_DID_MORE:
                    BulletinListActivity.context.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (data != null)
                            {
                                @SuppressWarnings("unchecked")
                                List<HashMap<String, Object>> items = (List<HashMap<String, Object>>) data;
                                if (!items.isEmpty())
                                {
                                    BulletinListActivity.this.items.addAll(items);
                                    BulletinListActivity.this.mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    break;
            }
        }
    };

    private void initUI()
    {
        // The id is looked up by name, and the null check covers a layout that has no such button.
        ImageButton backButton = (ImageButton) this.findViewById(this.getResources().getIdentifier("telrolia_window_back", "id", getPackageName()));
        if (backButton != null)
        {
            backButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // 打开基本界面界面
                    Intent intent = new Intent();

                    // Returns to ServerActivity and finishes this one, so the list does not stay
                    // on the back stack.
                    intent.setClass(BulletinListActivity.context, ServerActivity.class);

                    BulletinListActivity.context.startActivity(intent);

                    BulletinListActivity.context.finish();
                }
            });
        }

        // Tapping the title shows the configured sdkVersion in a short toast.
        TextView titleTextView = (TextView) this.findViewById(this.getResources().getIdentifier("telrolia_bulletin_list_title", "id", getPackageName()));
        if (titleTextView != null)
        {
            titleTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    BulletinListActivity.context.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(BulletinListActivity.context, "SDK Version:" + TelroliaConfig.sdkVersion, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }

        ImageButton closeButton = (ImageButton) this.findViewById(this.getResources().getIdentifier("telrolia_window_close", "id", getPackageName()));
        if (closeButton != null)
        {
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // Closing reports an exit-server callback to the controller before finishing,
                    // the same as onBackPressed does.
                    SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER, "关闭区服列表");
                    TelroliaSDK.getController().sendMSG(callback);
                    BulletinListActivity.context.finish();
                }
            });
        }
    }

    // 加载公告列表
    private void loadBulletin()
    {
        // The query carries the session id and a fixed page size but no currentPage parameter;
        // only loadMore adds one.
        StringBuffer url = new StringBuffer();
        url.append(TelroliaConfig.grit).append("/operation/bulletin/list.action").append("?").append("sessionId").append("=").append(User.sid).append("&").append("pageSize").append("=").append(Constants.VALUE_PAGE_SIZE);
        // the session id is kept out of the log
        Log.i("BulletinListActivity.loadBulletin", "url=" + TelroliaConfig.grit + "/operation/bulletin/list.action");

        final String _url = url.toString();
        // The HTTP call runs on its own thread. Results reach the UI only through runOnUiThread or
        // showBulletin.
        new Thread()
        {
            public void run()
            {
                String result = HttpUtil.get(_url, null);
                Log.i("BulletinListActivity.loadBulletin", "result=" + result);
                // A null result is treated as a network failure and shown as a toast; nothing else
                // changes.
                if (result == null)
                {
                    Log.i("BulletinListActivity.loadBulletin", "读取公告失败");

                    BulletinListActivity.context.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(BulletinListActivity.context, "网络不给力", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);

                        // A missing code reads as 0 and is compared to the success code like any
                        // other value.
                        int code = jsonObject.has("code") ? jsonObject.getInt("code") : 0;

                        if (code == Constants.HTTP_LINK_CODE_SUCCESS && jsonObject.has("data"))
                        {
                            JSONObject dataJSONObject = jsonObject.getJSONObject("data");

                            if (dataJSONObject.has("list"))
                            {
                                JSONArray listJSONArray = dataJSONObject.getJSONArray("list");

                                // If the list is empty, bulletinList stays null and showBulletin
                                // is never called, so the list view is not set up.
                                if (listJSONArray != null && listJSONArray.length() > 0)
                                {
                                    // Created lazily here; loadMore later appends to this same
                                    // list.
                                    if (BulletinListActivity.this.bulletinList == null)
                                    {
                                        BulletinListActivity.this.bulletinList = new ArrayList<BulletinModel>();
                                    }

                                    for (int j = 0; j < listJSONArray.length(); j++)
                                    {
                                        JSONObject jsonObjectTmp = listJSONArray.getJSONObject(j);
                                        // The parser returns null only for a null element. A model
                                        // that fails partway is still added, with whatever fields
                                        // were read before the error.
                                        BulletinModel bulletinModel = BulletinModel.setBulletinModel(jsonObjectTmp);
                                        if (bulletinModel != null)
                                        {
                                            BulletinListActivity.this.bulletinList.add(bulletinModel);
                                        }
                                    }

                                    // Each paging value present overwrites the earlier one in
                                    // data. showBulletin and loadMore read currentPage and
                                    // totalPage from it.
                                    if (dataJSONObject.has("currentPage"))
                                    {
                                        BulletinListActivity.this.data.put("currentPage", dataJSONObject.getInt("currentPage"));
                                    }
                                    if (dataJSONObject.has("pageSize"))
                                    {
                                        BulletinListActivity.this.data.put("pageSize", dataJSONObject.getInt("pageSize"));
                                    }
                                    if (dataJSONObject.has("totalPage"))
                                    {
                                        BulletinListActivity.this.data.put("totalPage", dataJSONObject.getInt("totalPage"));
                                    }
                                    if (dataJSONObject.has("totalRecord"))
                                    {
                                        BulletinListActivity.this.data.put("totalRecord", dataJSONObject.getInt("totalRecord"));
                                    }

                                    // Called from this worker thread; showBulletin moves its own
                                    // work onto the UI thread.
                                    BulletinListActivity.context.showBulletin();
                                }
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        // A parse error is only printed, with no toast and no list set up.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    // 更多公告
    private void loadMore()
    {
        // The next page is one past the stored currentPage. For example, if the first response
        // reported currentPage 1, this request asks for currentPage=2; with no stored value it
        // asks for page 1.
        int currentPage = (Integer) (this.data.get("currentPage") == null ? 0 : this.data.get("currentPage"));
        String nextPage = (currentPage + 1) + "";
        StringBuffer url = new StringBuffer();
        url.append(TelroliaConfig.grit).append("/operation/bulletin/list.action").append("?").append("sessionId").append("=").append(User.sid).append("&").append("pageSize").append("=").append(Constants.VALUE_PAGE_SIZE);
        // The same base query as loadBulletin, plus the page to fetch.
        url.append("&").append("currentPage").append("=").append(nextPage);
        // the session id is kept out of the log
        Log.i("BulletinListActivity.loadMore", "url=" + TelroliaConfig.grit + "/operation/bulletin/list.action?currentPage=" + nextPage);

        final String _url = url.toString();
        new Thread()
        {
            public void run()
            {
                String result = HttpUtil.get(_url, null);
                Log.i("BulletinListActivity.loadMore", "result=" + result);
                // A failure here leaves the footer and the pull-down state unchanged, apart from
                // the toast.
                if (result == null)
                {
                    Log.i("BulletinListActivity.loadMore", "读取公告列表失败");

                    BulletinListActivity.context.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(BulletinListActivity.context, "网络不给力", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);

                        int code = jsonObject.has("code") ? jsonObject.getInt("code") : 0;

                        if (code == Constants.HTTP_LINK_CODE_SUCCESS && jsonObject.has("data"))
                        {
                            JSONObject dataJSONObject = jsonObject.getJSONObject("data");

                            if (dataJSONObject.has("list"))
                            {
                                JSONArray listJSONArray = dataJSONObject.getJSONArray("list");
                                // These stay 0 if the response omits the fields, and 0 == 0 then
                                // hides the footer below.
                                int currentPage = 0;
                                int totalPage = 0;

                                if (listJSONArray != null && listJSONArray.length() > 0)
                                {
                                    // Holds only this page's models, so just the new rows are
                                    // built and posted.
                                    List<BulletinModel> //
                                    listBulletinModels = new ArrayList<BulletinModel>();

                                    for (int j = 0; j < listJSONArray.length(); j++)
                                    {
                                        JSONObject jsonObjectTmp = listJSONArray.getJSONObject(j);
                                        BulletinModel bulletinModel = BulletinModel.setBulletinModel(jsonObjectTmp);
                                        if (bulletinModel != null)
                                        {
                                            // Appended to both lists: bulletinList keeps click
                                            // lookups aligned with row positions, while
                                            // listBulletinModels becomes the new rows.
                                            BulletinListActivity.this.bulletinList.add(bulletinModel);
                                            listBulletinModels.add(bulletinModel);
                                        }
                                    }

                                    // Updating data here makes the next loadMore ask for the page
                                    // after this one.
                                    if (dataJSONObject.has("currentPage"))
                                    {
                                        BulletinListActivity.this.data.put("currentPage", dataJSONObject.getInt("currentPage"));
                                        currentPage = dataJSONObject.getInt("currentPage");
                                    }
                                    if (dataJSONObject.has("pageSize"))
                                    {
                                        BulletinListActivity.this.data.put("pageSize", dataJSONObject.getInt("pageSize"));
                                    }
                                    if (dataJSONObject.has("totalPage"))
                                    {
                                        BulletinListActivity.this.data.put("totalPage", dataJSONObject.getInt("totalPage"));
                                        totalPage = dataJSONObject.getInt("totalPage");
                                    }
                                    if (dataJSONObject.has("totalRecord"))
                                    {
                                        BulletinListActivity.this.data.put("totalRecord", dataJSONObject.getInt("totalRecord"));
                                    }

                                    // Tells the pull-down view that the fetch for more has
                                    // finished; this line is reached only when the page held at
                                    // least one element.
                                    BulletinListActivity.this.mPullDownView.notifyDidMore();
                                    // For example, currentPage 3 with totalPage 3 means the last
                                    // page has arrived, so the footer is hidden to stop offering
                                    // more.
                                    if (currentPage == totalPage)
                                    {
                                        BulletinListActivity.context.runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                BulletinListActivity.this.mPullDownView.setHideFooter();
                                            }
                                        });
                                    }

                                    // Rows use the same keys as showBulletin: the read value is
                                    // turned into a string, and the start value is formatted by
                                    // Converter.toDateString.
                                    if (listBulletinModels != null && listBulletinModels.size() > 0)
                                    {
                                        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

                                        for (int i = 0; i < listBulletinModels.size(); i++)
                                        {
                                            BulletinModel bulletinModel = listBulletinModels.get(i);
                                            if (bulletinModel != null)
                                            {
                                                HashMap<String, Object> hashMapTmp = new HashMap<String, Object>();
                                                hashMapTmp.put("name", bulletinModel.getSubject());
                                                hashMapTmp.put("read", bulletinModel.getRead() + "");
                                                hashMapTmp.put("date", Converter.toDateString(bulletinModel.getStart()));
                                                items.add(hashMapTmp);
                                            }
                                        }

                                        // The handler appends these rows to items on the UI thread
                                        // and refreshes the adapter.
                                        Message message = BulletinListActivity.this.mUIHandler.obtainMessage(WHAT_DID_MORE);
                                        message.obj = items;
                                        message.sendToTarget();
                                    }
                                }
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Builds the list UI on the UI thread from the first page already parsed into bulletinList and
     * data. It runs after each successful loadBulletin and creates a new adapter each time.
     */
    private void showBulletin()
    {
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The pull-down view is found by resource name, and this activity becomes its
                // listener for onRefresh and onMore.
                mPullDownView = ((PullDownView) BulletinListActivity.context.findViewById(BulletinListActivity.this.getResources().getIdentifier("telrolia_pull_down_bulletin_view", "id", BulletinListActivity.this.getPackageName())));
                mPullDownView.setOnPullDownListener(context);

                mListView = mPullDownView.getListView();

                // Cleared so that items holds only the rows posted after this point; the adapter
                // is bound to this same list object.
                items.clear();

                // Maps the row keys to the item views in order: name to the title, read to the
                // read view, and date to the date view.
                mAdapter = new BulletinItemAdapter(context, items, BulletinListActivity.this.getResources()
                        .getIdentifier("telrolia_bulletin_item", "layout", BulletinListActivity.this.getPackageName()), new String[] {
                        "name",
                        "read",
                        "date",
                }, new int[] {
                        BulletinListActivity.this.getResources().getIdentifier("telrolia_bulletin_item_title", "id", BulletinListActivity.this.getPackageName()),
                        BulletinListActivity.this.getResources().getIdentifier("telrolia_bulletin_item_read", "id", BulletinListActivity.this.getPackageName()),
                        BulletinListActivity.this.getResources().getIdentifier("telrolia_bulletin_item_date", "id", BulletinListActivity.this.getPackageName()),
                });

                mListView.setAdapter(mAdapter);
                // Row clicks go to onItemClick, which maps the position back into bulletinList.
                mListView.setOnItemClickListener(context);

                //// 设置上拉刷新
                mPullDownView.enableAutoFetchMore(true, 1);
                // The footer starts visible and is hidden below if the first page is also the
                // last.
                mPullDownView.setShowFooter();
                mPullDownView.setHideHeader();

                // For example, a first page reported as currentPage 1 of totalPage 1 hides the
                // footer at once; if both values are missing, 0 equals 0 and the footer is hidden
                // too.
                int currentPage = (Integer) (BulletinListActivity.this.data.get("currentPage") == null ? 0 : BulletinListActivity.this.data.get("currentPage"));
                int totalPage = (Integer) (BulletinListActivity.this.data.get("totalPage") == null ? 0 : BulletinListActivity.this.data.get("totalPage"));
                if (currentPage == totalPage)
                {
                    mPullDownView.setHideFooter();
                }

                // The worker thread only posts back to the UI thread, so the row building below
                // runs after this runnable. The adapter is set by then.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        context.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Rows are built from every model parsed so far, in bulletinList
                                // order.
                                List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

                                // With no models, no message is sent and the list stays empty.
                                if (bulletinList != null && bulletinList.size() > 0)
                                {
                                    for (int i = 0; i < bulletinList.size(); i++)
                                    {
                                        BulletinModel bulletinModel = bulletinList.get(i);
                                        if (bulletinModel != null)
                                        {
                                            HashMap<String, Object> hashMapTmp = new HashMap<String, Object>();
                                            hashMapTmp.put("name", bulletinModel.getSubject());
                                            hashMapTmp.put("read", bulletinModel.getRead() + "");
                                            hashMapTmp.put("date", Converter.toDateString(bulletinModel.getStart()));
                                            items.add(hashMapTmp);
                                        }
                                    }

                                    // 通知主线程在UI上更新数据
                                    Message message = BulletinListActivity.this.mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
                                    message.obj = items;
                                    message.sendToTarget();
                                }
                            }
                        });
                    }
                }).start();

            }
        });
    }

    /**
     * Replaces the default back behaviour: it reports an exit-server callback to the controller
     * and then finishes.
     */
    @Override
    public void onBackPressed()
    {
        SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER, "关闭区服列表");
        TelroliaSDK.getController().sendMSG(callback);
        context.finish();
    }

    /**
     * Opens the detail screen for the tapped bulletin and finishes this list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id)
    {
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // An empty or null bulletinList ignores the click.
                if (BulletinListActivity.this.bulletinList != null && BulletinListActivity.this.bulletinList.size() > 0)
                {
                    // The row position is treated as one past the bulletinList index, so position
                    // 1 opens the first bulletin.
                    BulletinModel bulletinModel = BulletinListActivity.this.bulletinList.get(position - 1);
                    if (bulletinModel != null)
                    {
                        // 打开详细界面
                        Intent intent = new Intent();

                        intent.setClass(BulletinListActivity.context, BulletinActivity.class);

                        // Only the bulletin id is passed; the detail screen receives it as the
                        // "bulletinId" extra.
                        intent.putExtra("bulletinId", bulletinModel.getId());

                        BulletinListActivity.context.startActivity(intent);

                        // Finishing here means returning from the detail screen needs a new list
                        // activity.
                        BulletinListActivity.context.finish();
                    }
                }
            }
        });
    }

    /**
     * Left empty; the header is hidden in showBulletin, so a refresh is not offered.
     */
    @Override
    public void onRefresh()
    {
    }

    /**
     * Called by the pull-down view when more rows are wanted. loadMore starts its own network
     * thread, so this outer thread only hands the call off.
     */
    @Override
    public void onMore()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                loadMore();
            }
        }).start();
    }
}
