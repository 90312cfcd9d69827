/*
 * Shows the signed-in user's house listings: a card for the single local draft held in shared
 * preferences, and below it the server's list of published listings. Tapping the card or a list
 * row opens a bottom popup whose buttons depend on the item's status and are wired to the listener
 * fields, which edit, delete, resend, close or reopen the item. Server calls go through
 * PublishService with the user's token; the network callbacks here return early once the views are
 * unbound, and error code -2001 signs the user out. editingStep and fangyuanOperating carry state
 * from the display methods to those listeners, and resends report back through the PublishCallback
 * methods, which redraw both parts.
 */
package cn.lantano.app.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.model.response.BaseResponse;
import cn.lantano.app.model.response.PublishedDetailResponse;
import cn.lantano.app.model.response.PublishedListResponse;
import cn.lantano.app.network.PublishService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.ui.activity.PublishHouseActivity;
import cn.lantano.app.ui.activity.SignInActivity;
import cn.lantano.app.ui.adapter.PublishedFangyuanAdapter;
import cn.lantano.app.ui.view.AutoFitListViewInScrollView;
import cn.lantano.app.utils.DialogUtils;
import cn.lantano.app.utils.ListViewCallback;
import cn.lantano.app.utils.PublishCallback;
import cn.lantano.app.utils.YizuLog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PublishListFragment extends Fragment implements PublishCallback {

    /**
     * Tag passed to YizuLog.d for this class's debug lines.
     */
    final static String MODULE = "PublishList";

    /**
     * Filled by ButterKnife.bind in onCreateView and set to null by unbind in onDestroyView; the
     * network callbacks test publishedList for null to tell that the views are gone.
     */
    @Bind(R.id.unpublished) LinearLayout unPublished;
    @Bind(R.id.published_list) AutoFitListViewInScrollView publishedList;

    /**
     * Rebuilt on each successful list load. The popup reads ids, statuses and failure reasons from
     * it by row position, so it has to match what the list currently shows.
     */
    private PublishedFangyuanAdapter publishedAdapter;

    /**
     * Step count of the local draft as last read by showUnPublished; 0 or less means there is no
     * draft. publishNew and the draft edit listener read it, so it is only current after
     * showUnPublished has run.
     */
    private int editingStep = 0;

    /**
     * Created anew on each showing. Every listener field dismisses it first, and those listeners
     * are reachable only from its buttons, so it is already set when they run.
     */
    private PopupWindow publishedOperationPopup;
    /**
     * Inflated on first use and reused by every later popup, so each status case must set every
     * part it makes visible.
     */
    private View publishedOperationView;

    /**
     * Id of the server listing last tapped in the list, stored before the popup opens; the edit,
     * delete, close and reopen listeners for published items send it along with the token.
     */
    private String fangyuanOperating;

    /**
     * Opens PublishHouseActivity on the local draft, passing type -3 together with the draft's
     * saved editingStep as extras.
     */
    View.OnClickListener unPublishedEdit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            publishedOperationPopup.dismiss();
            Intent intent = new Intent(getActivity(), PublishHouseActivity.class);
            Bundle b = new Bundle();
            b.putInt("type", -3);
            b.putInt("step", editingStep);
            intent.putExtras(b);
            getActivity().startActivity(intent);
        }
    };
    /**
     * After confirmation it erases the local draft through User and calls showUnPublished, so the
     * card follows the cleared storage; no server call is made.
     */
    View.OnClickListener unPublishedDelete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            publishedOperationPopup.dismiss();
            DialogUtils.showConfirmDialog(getActivity(), getResources().getString(R.string.pub_delete_confirm_title), getResources().getString(R.string.pub_delete_confirm_content), DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, new DialogUtils.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {
                    User.getInstance().clearUnPublished(getActivity());
                    showUnPublished();
                }

                @Override
                public void onNegativeButtonClicked() {

                }

                @Override
                public void onItemClickedListener(CharSequence charSequence, int position) {

                }
            });
        }
    };
    /**
     * Uploads the local draft again from the unpublished prefs; the outcome comes back through
     * this fragment's onSuccess or onFailure.
     */
    View.OnClickListener unPublishedResend = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            publishedOperationPopup.dismiss();

            PublishOperations publishOperations = new PublishOperations(getActivity(),
                    User.getInstance().getUnPublishSharedPref(getActivity()),
                    User.getInstance().getToken());
            publishOperations.setPublishCallback(PublishListFragment.this);
            publishOperations.sendPublishData();
        }
    };
    /**
     * Loads the full record of the listing in fangyuanOperating so it can be opened for editing.
     */
    View.OnClickListener publishedEdit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            publishedOperationPopup.dismiss();
            PublishService publishService = RetrofitUtils.createApi(PublishService.class);
            publishService.getPublishedDetail(User.getInstance().getToken(), fangyuanOperating).enqueue(new Callback<PublishedDetailResponse>() {
                @Override
                public void onResponse(Response<PublishedDetailResponse> response, Retrofit retrofit) {
                    if (publishedList == null) return; // the screen was left before the answer came
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (response.body().isSuccess()) {
                        // The published prefs are cleared before the response writes into them, so
                        // keys left from an earlier listing cannot mix into this one; the publish
                        // screen then opens with type -1.
                        User.getInstance().clearPublished(getActivity());
                        response.body().createSharedPrefs(User.getInstance().getPublishedSharedPref(getActivity()), getActivity());
                        Intent intent = new Intent(getActivity(), PublishHouseActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("type", -1);
                        intent.putExtras(b);
                        getActivity().startActivity(intent);
                    } else if (response.body().getErrorcode() == -2001) {
                        Toast.makeText(getActivity(), R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                        User.getInstance().signOut(getActivity());
                    } else {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Throwable t) {
                    if (publishedList == null) return;
                    Toast.makeText(getActivity(), R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
    /**
     * After confirmation, deletes the server listing in fangyuanOperating and reloads the list on
     * success; the other outcomes toast the same way the list load does.
     */
    View.OnClickListener publishedDelete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            publishedOperationPopup.dismiss();
            DialogUtils.showConfirmDialog(getActivity(), getResources().getString(R.string.pub_delete_confirm_title), getResources().getString(R.string.pub_delete_confirm_content), DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, new DialogUtils.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {
                    PublishService publishService = RetrofitUtils.createApi(PublishService.class);
                    publishService.deleteFangyuan(User.getInstance().getToken(), fangyuanOperating).enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                            if (publishedList == null) return;
                            if (response.body() == null) {
                                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                            } else if (response.body().isSuccess()) {
                                showPublishedList();
                            } else if (response.body().getErrorcode() == -2001) {
                                Toast.makeText(getActivity(), R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                                User.getInstance().signOut(getActivity());
                            } else {
                                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (publishedList == null) return;
                            Toast.makeText(getActivity(), R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onNegativeButtonClicked() {

                }

                @Override
                public void onItemClickedListener(CharSequence charSequence, int position) {

                }
            });
        }
    };
    /**
     * Uploads again from the published prefs instead of the draft prefs; they hold whatever was
     * last written into them, for example by the edit flow's createSharedPrefs.
     */
    View.OnClickListener publishedResend = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            publishedOperationPopup.dismiss();

            PublishOperations publishOperations = new PublishOperations(getActivity(),
                    User.getInstance().getPublishedSharedPref(getActivity()),
                    User.getInstance().getToken());
            publishOperations.setPublishCallback(PublishListFragment.this);
            publishOperations.sendPublishData();
        }
    };
    /**
     * Closes the listing in fangyuanOperating after confirmation; only a success reloads the list.
     */
    View.OnClickListener publishedClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            publishedOperationPopup.dismiss();
            DialogUtils.showConfirmDialog(getActivity(), getResources().getString(R.string.pub_close_confirm_title), getResources().getString(R.string.pub_close_confirm_content), DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, new DialogUtils.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {
                    PublishService publishService = RetrofitUtils.createApi(PublishService.class);
                    publishService.closeFangyuan(User.getInstance().getToken(), fangyuanOperating).enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                            if (publishedList == null) return;
                            if (response.body() == null) {
                                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                            } else if (response.body().isSuccess()) {
                                showPublishedList();
                            } else if (response.body().getErrorcode() == -2001) {
                                Toast.makeText(getActivity(), R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                                User.getInstance().signOut(getActivity());
                            } else {
                                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (publishedList == null) return;
                            Toast.makeText(getActivity(), R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onNegativeButtonClicked() {

                }

                @Override
                public void onItemClickedListener(CharSequence charSequence, int position) {

                }
            });
        }
    };
    /**
     * Same confirm-then-call flow as close, but it sends openFangyuan and reloads the list on
     * success.
     */
    View.OnClickListener publishedReopen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            publishedOperationPopup.dismiss();
            DialogUtils.showConfirmDialog(getActivity(), getResources().getString(R.string.pub_reopen_confirm_title), getResources().getString(R.string.pub_reopen_confirm_content), DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, new DialogUtils.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {
                    PublishService publishService = RetrofitUtils.createApi(PublishService.class);
                    publishService.openFangyuan(User.getInstance().getToken(), fangyuanOperating).enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                            if (publishedList == null) return;
                            if (response.body() == null) {
                                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                            } else if (response.body().isSuccess()) {
                                showPublishedList();
                            } else if (response.body().getErrorcode() == -2001) {
                                Toast.makeText(getActivity(), R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                                User.getInstance().signOut(getActivity());
                            } else {
                                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (publishedList == null) return;
                            Toast.makeText(getActivity(), R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onNegativeButtonClicked() {

                }

                @Override
                public void onItemClickedListener(CharSequence charSequence, int position) {

                }
            });
        }
    };

    /**
     * A fragment needs a public no-argument constructor so the system can recreate it.
     */
    public PublishListFragment() {
    }

    /**
     * A resend started here succeeded or failed: the draft card and the list show the new state.
     */
    @Override
    public void onSuccess() {
        showUnPublished();
        showPublishedList();
    }

    /**
     * Redraws the same two parts as onSuccess, so after a failed resend both show whatever state
     * it left behind.
     */
    @Override
    public void onFailure() {
        showUnPublished();
        showPublishedList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_publish_list, container, false);
        // Fills unPublished and publishedList; every later method that touches the views assumes
        // this has run.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, neither part is redrawn and the views keep what they last showed.
        if (User.getInstance().isLogin()) {
            showUnPublished();
            // The draft card is drawn at once from local storage; the server list load is posted
            // on the list view to run 500 ms later.
            publishedList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPublishedList();
                }
            }, 500);
        }
    }

    /**
     * Only one local draft is kept. While one exists (editingStep above 0), a dialog with only a
     * positive button is shown and that button does nothing more. Otherwise the publish screen
     * opens with type -3 and no step. Logged-out users get a toast and are sent to sign-in.
     */
    @OnClick(R.id.publish_btn)
    public void publishNew() {
        if (User.getInstance().isLogin()) {
            if (editingStep > 0) {
                DialogUtils.showConfirmDialog(getActivity(), getResources().getString(R.string.pub_unpub_confirm_title), getResources().getString(R.string.pub_unpub_confirm_content), DialogUtils.ButtonSettings.POSITIVE_ONLY, new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositiveButtonClicked() {

                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }

                    @Override
                    public void onItemClickedListener(CharSequence charSequence, int position) {

                    }
                });
            } else {
                Intent intent = new Intent(getActivity(), PublishHouseActivity.class);
                Bundle b = new Bundle();
                b.putInt("type", -3);
                intent.putExtras(b);
                getActivity().startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), R.string.login_need, Toast.LENGTH_SHORT).show();
            SignInActivity.start(getActivity());
        }
    }

    /**
     * Reads the draft from the unpublished prefs and fills the card. A text view whose value is
     * empty or at its default keeps its previous text instead of being cleared.
     */
    private void showUnPublished() {
        // The stored step decides the branch: above 0 the card is shown and filled, otherwise it
        // is hidden.
        editingStep = User.getInstance().getPublishedStep(getActivity());
        if (editingStep > 0) {
            unPublished.setVisibility(View.VISIBLE);

            SharedPreferences sp = User.getInstance().getUnPublishSharedPref(getActivity());
            String loupan_name = sp.getString("loupan_name", "");
            String building = sp.getString("building", "");
            String unit = sp.getString("unit", "");
            String apartment = sp.getString("apartment", "");
            int rooms = sp.getInt("rooms", 0);
            // halls uses -1 for "not set", so a draft with 0 halls still prints 0; rooms uses 0
            // for that, so 0 rooms is left out.
            int halls = sp.getInt("halls", -1);
            int rent_type = sp.getInt("rent_type", -1);
            String rental = "";
            // Whole rent (rent_type 0) shows the single stored rental, and a stored 0 still prints
            // as "0". Shared rent (1) shows the range across the rooms' rentals.
            if (rent_type == 0) {
                rental = sp.getInt("rental", 0) + "";
            } else if (rent_type == 1) {
                Set<String> room_set = sp.getStringSet("room_set", new HashSet<String>());
                int i = 0;
                int rental_low = 0;
                int rental_height = 0;
                int tmpRent;
                // The first room (i == 0) seeds both bounds. Example: rooms 1, 2 and 3 with
                // rentals 1500, 1200 and 1800 end with low 1200 and high 1800.
                for (String rs : room_set) {
                    tmpRent = sp.getInt("room_" + rs + "_rental", 0);
                    if (i == 0) {
                        rental_low = rental_height = tmpRent;
                    } else {
                        if (tmpRent > rental_height) {
                            rental_height = tmpRent;
                        }
                        if (tmpRent < rental_low) {
                            rental_low = tmpRent;
                        }
                    }
                    i++;
                }
                // Equal bounds show one figure, such as "1500", and show nothing if that figure is
                // 0. Unequal bounds show "1200-1800" only when neither is 0, so 0 and 1800 show
                // nothing, and so does an empty room set.
                if (rental_low == rental_height) {
                    if (rental_low != 0) {
                        rental = rental_low + "";
                    }
                } else if (rental_low != 0 && rental_height != 0) {
                    rental = rental_low + "-" + rental_height;
                }
            }

            // Views inside the card are looked up by id again on every redraw.
            SimpleDraweeView cover = (SimpleDraweeView) unPublished.findViewById(R.id.thumbnail);
            // The chosen cover is read from a key built from cover_at and cover_index; when that
            // key holds nothing, the two fallbacks below pick a picture instead.
            String coverUri = sp.getString(sp.getString("cover_at", "") + "_image_" + sp.getString("cover_index", ""), "");
            if (coverUri == null || coverUri.equals("")) {
                // First fallback: the lowest-numbered space, then that space's lowest-numbered
                // image. Example: space_set {3, 1} and space_1_image_set {4, 2} read key
                // space_1_image_2. Set entries must be decimal integers, or parseInt throws.
                Set<String> space_set = sp.getStringSet("space_set", new HashSet<String>());
                if (space_set != null && space_set.size() > 0) {
                    // The start value 999999 sits above the expected ids. If the image set is
                    // empty it remains, and the key space_<id>_image_999999 yields "" unless it
                    // exists, which moves on to the rooms.
                    int space_id = 999999;
                    int image_id = 999999;
                    int m;
                    for (String ss : space_set) {
                        m = Integer.parseInt(ss);
                        if (m < space_id) {
                            space_id = m;
                        }
                    }
                    Set<String> image_set = sp.getStringSet("space_" + space_id + "_image_set", new HashSet<String>());
                    for (String is : image_set) {
                        m = Integer.parseInt(is);
                        if (m < image_id) {
                            image_id = m;
                        }
                    }
                    coverUri = sp.getString("space_" + space_id + "_image_" + image_id, "");
                }
            }
            // Second fallback, reached only when the spaces gave nothing: the same lowest-id
            // search, run over rooms and their image sets.
            if (coverUri == null || coverUri.equals("")) {
                Set<String> room_set = sp.getStringSet("room_set", new HashSet<String>());
                if (room_set != null && room_set.size() > 0) {
                    int room_id = 999999;
                    int image_id = 999999;
                    int m;
                    for (String rs : room_set) {
                        m = Integer.parseInt(rs);
                        if (m < room_id) {
                            room_id = m;
                        }
                    }
                    Set<String> image_set = sp.getStringSet("room_" + room_id + "_image_set", new HashSet<String>());
                    for (String is : image_set) {
                        m = Integer.parseInt(is);
                        if (m < image_id) {
                            image_id = m;
                        }
                    }
                    coverUri = sp.getString("room_" + room_id + "_image_" + image_id, "");
                }
            }

            // With no picture found, the thumbnail is left as it was. Otherwise Picasso fits and
            // center-crops the image, showing placeholders while it loads and on error.
            if (coverUri != null && !coverUri.equals("")) {
                Picasso.with(getActivity())
                        .load(Uri.parse(coverUri))
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder_failed)
                        .fit()
                        .centerCrop()
                        .into(cover);
            }
            if (!loupan_name.equals("")) {
                TextView tmp = (TextView) unPublished.findViewById(R.id.loupan_name);
                tmp.setText(loupan_name);
            }

            // Joins building, unit and apartment with their unit characters and skips empty parts;
            // for example, 3, 2 and 501 give 3栋2单元501室.
            String info = "";
            if (!building.equals("")) {
                info += building + "栋";
            }
            if (!unit.equals("")) {
                info += unit + "单元";
            }
            if (!apartment.equals("")) {
                info += apartment + "室";
            }
            if (!info.equals("")) {
                TextView tmp = (TextView) unPublished.findViewById(R.id.unit_info);
                tmp.setText(info);
            }

            // Example: rooms 2 and halls 1 give 2室1厅; rooms 0 and halls 1 give only 1厅.
            info = "";
            if (rooms != 0) {
                info += rooms + "室";
            }
            if (halls != -1) {
                info += halls + "厅";
            }
            if (!info.equals("")) {
                TextView tmp = (TextView) unPublished.findViewById(R.id.house_type);
                tmp.setText(info);
            }

            // A rent_type other than 0 or 1 leaves both the type text and the rental text
            // unchanged.
            if (rent_type == 0) {
                TextView tmp = (TextView) unPublished.findViewById(R.id.rent_type);
                tmp.setText("整租");
            } else if (rent_type == 1) {
                TextView tmp = (TextView) unPublished.findViewById(R.id.rent_type);
                tmp.setText("合租");
            }
            if (!rental.equals("")) {
                TextView tmp = (TextView) unPublished.findViewById(R.id.rental);
                tmp.setText(rental + "元/月");
            }
            RelativeLayout itemWrap = (RelativeLayout) unPublished.findViewById(R.id.unpublished_wrap);
            TextView tmp = (TextView) unPublished.findViewById(R.id.status);
            // With start_publish set, the card shows the failed-upload status and its popup offers
            // resend and delete of the local draft; otherwise it shows the unpublished status with
            // edit and delete. The click listener is replaced on each redraw.
            if (sp.getBoolean("start_publish", false)) {
                tmp.setText(PublishStatus.getStatusDisplay(PublishStatus.UPLOAD_FAILED_STATUS));
                itemWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPublishOperation(PublishStatus.UPLOAD_FAILED_STATUS, false, 0);
                    }
                });
            } else {
                tmp.setText(PublishStatus.getStatusDisplay(PublishStatus.UN_PUBLISHED_STATUS));
                itemWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPublishOperation(PublishStatus.UN_PUBLISHED_STATUS, false, 0);
                    }
                });
            }
        } else {
            // No draft: the card is hidden, and editingStep keeps the value just read, so
            // publishNew opens a new draft.
            unPublished.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when logged out. A null body, an error code, or a network failure each show a
     * toast and leave the current list as it is. An answer after onDestroyView is dropped.
     */
    private void showPublishedList() {
        if (User.getInstance().isLogin()) {
            PublishService publishService = RetrofitUtils.createApi(PublishService.class);
            publishService.getPublishedList(User.getInstance().getToken()).enqueue(new Callback<PublishedListResponse>() {
                @Override
                public void onResponse(Response<PublishedListResponse> response, Retrofit retrofit) {
                    // The screen was left before the answer came: its views are released.
                    if (publishedList == null) return;
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (response.body().isSuccess()) {
                        YizuLog.d(MODULE, "" + response.body().getFangyuanList().size());
                        // A new adapter replaces the old one on every success. The row click
                        // stores the listing id before opening the popup, because the
                        // published-item listeners read fangyuanOperating.
                        publishedAdapter = new PublishedFangyuanAdapter(getActivity(), response.body().getFangyuanList());
                        publishedAdapter.setListViewCallback(new ListViewCallback() {
                            @Override
                            public void onClick(int position) {
                                fangyuanOperating = publishedAdapter.getFangyuanId(position);
                                showPublishOperation(publishedAdapter.getFangyuanStatus(position), true, position);
                            }
                        });
                        publishedList.setAdapter(publishedAdapter);
                    } else if (response.body().getErrorcode() == -2001) {
                        Toast.makeText(getActivity(), R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                        User.getInstance().signOut(getActivity());
                    } else {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (publishedList == null) return;
                    Toast.makeText(getActivity(), R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Status codes handled: -3 is an unfinished local draft, -2 a failed upload, 0 in audit, 1 for
     * rent, 2 closed, and -1 a failed audit. When fromServer is false, the item is the local draft in
     * the unpublished prefs. When it is true, the item is a server listing identified by
     * fangyuanOperating.
     */
    private void showPublishOperation(int status, boolean fromServer, int position) {
        YizuLog.d(MODULE, "Fangyuan status: " + status);
        // The content view is built once and reused, but the PopupWindow around it is new each
        // time.
        if (publishedOperationView == null) {
            publishedOperationView = LayoutInflater.from(getActivity()).inflate(R.layout.publish_history_operation, null);
        }
        TextView statusText = (TextView) publishedOperationView.findViewById(R.id.publish_status);
        LinearLayout moreInfosWrap = (LinearLayout) publishedOperationView.findViewById(R.id.more_infos_wrap);
        TextView failedReason = (TextView) publishedOperationView.findViewById(R.id.failed_reason);
        Button operationGreen = (Button) publishedOperationView.findViewById(R.id.operation_green);
        Button operationRed = (Button) publishedOperationView.findViewById(R.id.operation_red);
        // There is no default branch, so a status outside the six cases keeps the texts,
        // visibility and listeners from the previous showing of the reused view.
        switch (status) {
            case PublishStatus.UN_PUBLISHED_STATUS:
                statusText.setText(R.string.pub_unfinished);

                moreInfosWrap.setVisibility(View.GONE);
                operationGreen.setText(R.string.pub_operation_edit);
                operationGreen.setVisibility(View.VISIBLE);
                operationRed.setText(R.string.pub_operation_delete);
                operationRed.setVisibility(View.VISIBLE);

                operationGreen.setOnClickListener(unPublishedEdit);
                operationRed.setOnClickListener(unPublishedDelete);

                break;
            case PublishStatus.UPLOAD_FAILED_STATUS:
                statusText.setText(R.string.pub_upload_fail);

                moreInfosWrap.setVisibility(View.GONE);
                operationGreen.setText(R.string.pub_operation_resend);
                operationGreen.setVisibility(View.VISIBLE);
                operationRed.setText(R.string.pub_operation_delete);
                operationRed.setVisibility(View.VISIBLE);

                // A failed upload can come from the draft card (fromServer false) or from the
                // list. The flag decides which prefs the resend reads, and whether delete clears
                // local storage or calls the server.
                if (fromServer) {
                    operationGreen.setOnClickListener(publishedResend);
                    operationRed.setOnClickListener(publishedDelete);
                } else {
                    operationGreen.setOnClickListener(unPublishedResend);
                    operationRed.setOnClickListener(unPublishedDelete);
                }

                break;
            case PublishStatus.FOR_RENT_STATUS:
                statusText.setText(R.string.pub_for_rent);

                moreInfosWrap.setVisibility(View.GONE);
                operationGreen.setVisibility(View.GONE);
                operationRed.setText(R.string.pub_operation_close);
                operationRed.setVisibility(View.VISIBLE);

                operationRed.setOnClickListener(publishedClose);

                break;
            case PublishStatus.CLOSED_RENT_STATUS:
                statusText.setText(R.string.pub_closed_rent);

                moreInfosWrap.setVisibility(View.GONE);
                operationGreen.setText(R.string.pub_operation_reopen);
                operationGreen.setVisibility(View.VISIBLE);
                operationRed.setVisibility(View.GONE);

                operationGreen.setOnClickListener(publishedReopen);

                break;
            case PublishStatus.IN_AUDITING_STATUS:
                statusText.setText(R.string.pub_in_audit);

                moreInfosWrap.setVisibility(View.GONE);
                operationGreen.setVisibility(View.GONE);
                operationRed.setText(R.string.pub_operation_delete);
                operationRed.setVisibility(View.VISIBLE);

                operationRed.setOnClickListener(publishedDelete);

                break;
            case PublishStatus.AUDIT_FAILED_STATUS:
                statusText.setText(R.string.pub_audit_fail);

                moreInfosWrap.setVisibility(View.VISIBLE);
                // position indexes publishedAdapter, so this case depends on being reached from
                // the list, where the adapter is set.
                failedReason.setText(publishedAdapter.getFailedReason(position));
                operationGreen.setText(R.string.pub_operation_modify);
                operationGreen.setVisibility(View.VISIBLE);
                operationRed.setText(R.string.pub_operation_delete);
                operationRed.setVisibility(View.VISIBLE);

                operationGreen.setOnClickListener(publishedEdit);
                operationRed.setOnClickListener(publishedDelete);

                break;
        }

        // Full width and content height; it is shown against the bottom edge further down.
        publishedOperationPopup = new PopupWindow(publishedOperationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        publishedOperationPopup.setAnimationStyle(R.style.BottomPopupAnim);
        // Focusable, with outside touches enabled and a background drawable set, so a tap outside
        // or the back key dismisses the popup.
        publishedOperationPopup.setFocusable(true);
        publishedOperationPopup.setOutsideTouchable(true);
        publishedOperationPopup.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal puts the window alpha back to 1.0, undoing the 0.5 dimming applied just before
        // the popup shows; without it the screen would stay dimmed.
        publishedOperationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        // publishedList only supplies the window to attach to; Gravity.BOTTOM with zero offsets
        // places the popup at the bottom edge.
        publishedOperationPopup.showAtLocation(publishedList, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets unPublished and publishedList to null; network callbacks still pending
        // see publishedList as null and return without touching the released views.
        ButterKnife.unbind(this);
    }
}
