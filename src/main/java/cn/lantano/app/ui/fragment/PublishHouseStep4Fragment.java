/*
 * Shows the rooms and shared spaces already entered for a house listing as two grids, reads them
 * from a SharedPreferences store chosen by the "type" argument, and lets the user edit, add or
 * delete entries. onCreateView binds the grids and calls restoreDatas. restoreDatas builds three
 * parallel lists per grid (item number, cover image Uri, title) from the stored sets and attaches
 * adapters and click listeners. Click and long-press handlers treat the last adapter position as
 * the add entry; every other position indexes the number lists. A delete removes the item's keys
 * from the store, commits, then drops the same index from all three lists so they stay aligned
 * with the adapter. checkAndSave reads only the store and tells its caller whether the step may
 * proceed.
 */
package cn.lantano.app.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.ui.activity.AddRoomActivity;
import cn.lantano.app.ui.activity.AddSpaceActivity;
import cn.lantano.app.ui.adapter.AddedRoomAdapter;
import cn.lantano.app.ui.view.AutofitHeightGridView;
import cn.lantano.app.utils.DialogUtils;
import cn.lantano.app.utils.YizuLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PublishHouseStep4Fragment extends Fragment {

    /**
     * Tag passed to YizuLog for every log line written by this fragment.
     */
    private final static String MODULE = "PublishStep4";
    /**
     * Filled by the generated ViewBinder in onCreateView and set back to null by
     * ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.spaces_container)
    AutofitHeightGridView spacesContainer;
    @Bind(R.id.rooms_container)
    AutofitHeightGridView roomsContainer;

    /**
     * Recreated on each restoreDatas call. The delete handlers notify these same instances after
     * changing the backing lists.
     */
    private AddedRoomAdapter roomsAdapter;
    private AddedRoomAdapter spaceAdapter;

    /**
     * roomTitleList, roomImagesList and roomNumberList are parallel: index i in each describes the
     * same room. The number is kept as a string because it is spliced into preference keys such as
     * "room_<n>_type".
     */
    private ArrayList<String> roomTitleList;
    private ArrayList<Uri> roomImagesList;
    private ArrayList<String> roomNumberList;

    /**
     * Parallel lists for shared spaces, kept aligned with spaceAdapter in the same way as the room
     * lists.
     */
    private ArrayList<String> spaceTitleList;
    private ArrayList<Uri> spaceImageList;
    private ArrayList<String> spaceNumberList;

    /**
     * Either the published or the unpublished store, assigned in restoreDatas. Every other method
     * reads or edits it, so restoreDatas must run first.
     */
    private SharedPreferences sp;
    /**
     * The fragment's arguments bundle. The start methods change its "room" or "space" key in place
     * and pass the whole bundle as intent extras.
     */
    private Bundle extra;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must happen before restoreDatas, because restoreDatas sets adapters and
        // listeners on the bound grids.
        View rootView = inflater.inflate(R.layout.fragment_publish_house_4, container, false);
        ButterKnife.bind(this, rootView);
        restoreDatas();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears only the grid fields; the adapters and lists stay on the fragment until the next
        // restoreDatas.
        ButterKnife.unbind(this);
    }

    public void restoreDatas() {
        extra = getArguments();
        YizuLog.d(MODULE, "Step4 extra: "+extra);
        // A "type" of exactly -1 selects the published store. A missing key (default -9999), any
        // other value or null arguments select the unpublished store.
        if (extra != null && extra.getInt("type", -9999) == -1){
            sp = User.getInstance().getPublishedSharedPref(getActivity());
        }else{
            sp = User.getInstance().getUnPublishSharedPref(getActivity());
        }

        // The lists are replaced rather than cleared, so a second call rebuilds everything from
        // the store and drops the old instances.
        roomNumberList = new ArrayList<>();
        roomImagesList = new ArrayList<>();
        roomTitleList = new ArrayList<>();

        // room_set holds room numbers as decimal strings. The null default lets a missing key and
        // an empty set both skip the loop.
        Set<String> room_set = sp.getStringSet("room_set", null);
        if (room_set != null && room_set.size() > 0){

            YizuLog.d(MODULE,"Room set: "+room_set.toString());
            int room_set_length = room_set.size();
            // Numbers are parsed and sorted because a Set has no defined order and string order
            // would be wrong: {"10","2"} becomes [2, 10]. A non-numeric entry throws
            // NumberFormatException.
            int[] rooms = new int[room_set_length];
            int i = 0;
            for (String r: room_set){
                rooms[i] = Integer.parseInt(r);
                i++;
            }
            Arrays.sort(rooms);

            for (int room:rooms) {

                YizuLog.d(MODULE,"Restore room "+room);
                // default cover
                Set<String> image_set = sp.getStringSet("room_"+room+"_image_set",new HashSet<String>());
                // The cover shown is the image with the smallest number; for image_set
                // {"4","1","7"}, minImage ends at 1 and the key read is "room_<n>_image_1". With
                // an empty set, minImage stays 999999 and the lookup normally finds nothing,
                // giving "".
                int minImage = 999999;
                for (String image: image_set) {
                    int tmp = Integer.parseInt(image);
                    if (tmp < minImage){ minImage = tmp; }
                }
                String roomImage = sp.getString("room_"+room+"_image_"+minImage, "");
                String roomTitle = sp.getString("room_" + room + "_type_text", "");

                roomNumberList.add(room+"");
                // An empty string parses to an empty Uri, which is still added so the three lists
                // keep the same length.
                roomImagesList.add(Uri.parse(roomImage));
                roomTitleList.add(roomTitle);

            }

        }

        // Mirrors the room restore with the "space_" key prefix: numeric sort, lowest-numbered
        // image as cover, "_type_text" as title.
        spaceNumberList = new ArrayList<>();
        spaceImageList = new ArrayList<>();
        spaceTitleList = new ArrayList<>();

        Set<String> space_set = sp.getStringSet("space_set", null);
        if (space_set != null && space_set.size() > 0){

            YizuLog.d(MODULE,"Space set: "+space_set.toString());
            int space_set_length = space_set.size();
            int[] spaces = new int[space_set_length];
            int i = 0;
            for (String r:space_set){
                spaces[i] = Integer.parseInt(r);
                i++;
            }
            Arrays.sort(spaces);

            for (int space: spaces){

                YizuLog.d(MODULE,"Restore space "+space);
                // default cover
                Set<String> image_set = sp.getStringSet("space_"+space+"_image_set",new HashSet<String>());
                int minImage = 999999;
                for (String image: image_set) {
                    int tmp = Integer.parseInt(image);
                    if (tmp < minImage){ minImage = tmp; }
                }
                String spaceImage = sp.getString("space_"+space+"_image_"+minImage, "");

                String spaceTitle = sp.getString("space_" + space + "_type_text", "");

                spaceNumberList.add(space+"");
                spaceImageList.add(Uri.parse(spaceImage));
                spaceTitleList.add(spaceTitle);

            }
        }

        // The adapters receive only the image and title lists. The number lists stay here and are
        // looked up by position in the click handlers.
        roomsAdapter = new AddedRoomAdapter(getActivity(), roomImagesList, roomTitleList);
        roomsContainer.setAdapter(roomsAdapter);
        spaceAdapter = new AddedRoomAdapter(getActivity(), spaceImageList, spaceTitleList);
        spacesContainer.setAdapter(spaceAdapter);

        // A tap opens the editor for that room, or the add screen when the last position is
        // tapped.
        roomsContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startAddRoomAct(position);
            }
        });

        // Returning true consumes the long press, so it does not also fire as a tap.
        roomsContainer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showAddedRoomsOperations(position);
                return true;
            }
        });

        spacesContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startAddSpaceAct(position);
            }
        });

        spacesContainer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showAddedSpaceOperations(position);
                return true;
            }
        });
    }


    /**
     * The last position is the add entry and gets no menu. In the menu, entry 0 edits the room,
     * entry 1 asks to delete it, and any other entry does nothing. roomIndex is captured when the
     * menu opens.
     */
    private void showAddedRoomsOperations(final int roomIndex) {
        if (roomIndex+1 == roomsAdapter.getCount()){
            return;
        }
        String[] operations = getResources().getStringArray(R.array.added_space_operation);
        DialogUtils.showListViewDialog(getActivity(),
                getString(R.string.list_operations_title),
                operations, DialogUtils.ButtonSettings.NONE,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onNegativeButtonClicked() {

                    }

                    @Override
                    public void onPositiveButtonClicked() {

                    }

                    @Override
                    public void onItemClickedListener(CharSequence item, int position) {
                        YizuLog.d(MODULE, "Added room index:" + roomIndex);
                        switch (position) {
                            case 0:
                                startAddRoomAct(roomIndex);
                                break;
                            case 1:
                                showDeleteRoomConfirm(roomIndex);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Same flow as the room menu and the same added_space_operation array, so that array's order
     * (edit, then delete) must suit both grids.
     */
    private void showAddedSpaceOperations(final int spaceIndex) {
        if (spaceIndex+1 == spaceAdapter.getCount()){
            return;
        }
        String[] operations = getResources().getStringArray(R.array.added_space_operation);
        DialogUtils.showListViewDialog(getActivity(),
                getString(R.string.list_operations_title),
                operations, DialogUtils.ButtonSettings.NONE,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onNegativeButtonClicked() {

                    }

                    @Override
                    public void onPositiveButtonClicked() {

                    }

                    @Override
                    public void onItemClickedListener(CharSequence item, int position) {
                        YizuLog.d(MODULE, "Added room index:" + spaceIndex);
                        switch (position) {
                            case 0:
                                startAddSpaceAct(spaceIndex);
                                break;
                            case 1:
                                showDeleteSpaceConfirm(spaceIndex);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Putting the room number makes AddRoomActivity open that room. The add case has to remove the
     * key explicitly, because extra is reused and would otherwise still carry the number from an
     * earlier edit.
     */
    private void startAddRoomAct(int pos){
        Intent intent = new Intent(getActivity(), AddRoomActivity.class);
        if (pos+1 == roomsAdapter.getCount()){
            extra.remove("room");
        }else{
            extra.putString("room", roomNumberList.get(pos));
        }
        YizuLog.d(MODULE, "Add room: "+extra.toString());
        intent.putExtras(extra);
        getActivity().startActivity(intent);
    }

    /**
     * Same rule with the "space" key: present means edit that space, absent means add a new one.
     */
    private void startAddSpaceAct(int pos){
        Intent intent = new Intent(getActivity(), AddSpaceActivity.class);
        if (pos+1 == spaceAdapter.getCount()){
            extra.remove("space");
        }else{
            extra.putString("space", spaceNumberList.get(pos));
        }
        intent.putExtras(extra);
        getActivity().startActivity(intent);
    }

    /**
     * On confirm, every key of the room goes into one editor and is committed before the in-memory
     * lists change. Cancelling leaves the store and the grid untouched.
     */
    private void showDeleteRoomConfirm(final int roomIndex){
        DialogUtils.showConfirmDialog(getActivity(),
                getResources().getString(R.string.pub_delete_room_confirm_title),
                getResources().getString(R.string.pub_delete_room_confirm_content),
                DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, new DialogUtils.DialogCallback() {
                    @Override
                    public void onNegativeButtonClicked() {
                    }
                    @Override
                    public void onPositiveButtonClicked() {
                        String roomNumber = roomNumberList.get(roomIndex);

                        // if this room holds the cover, clear the cover data
                        SharedPreferences.Editor pubEditor = sp.edit();
                        // "cover_at" names the owner as "room_<n>". Removing it together with
                        // "cover_index" makes checkAndSave report a missing cover until a new one
                        // is chosen.
                        if (sp.getString("cover_at","").equals("room_"+roomNumber)){
                            pubEditor.remove("cover_index").remove("cover_at");
                        }

                        // delete all the images in this room
                        Set<String> image_set = sp.getStringSet("room_"+roomNumber+"_image_set",new HashSet<String>());
                        // Each image number in the room's set has two keys, the image itself and
                        // its "_id", and both are removed.
                        for (String image:image_set){
                            pubEditor.remove("room_"+roomNumber+"_image_"+image);
                            pubEditor.remove("room_"+roomNumber+"_image_"+image+"_id");
                        }

                        // clear the preference
                        pubEditor.remove("room_" + roomNumber + "_type")
                                .remove("room_" + roomNumber + "_type_text")
                                .remove("room_" + roomNumber + "_area")
                                .remove("room_" + roomNumber + "_direction")
                                .remove("room_" + roomNumber + "_bed")
                                .remove("room_" + roomNumber + "_closet")
                                .remove("room_" + roomNumber + "_desk")
                                .remove("room_" + roomNumber + "_airconditioner")
                                .remove("room_" + roomNumber + "_tv")
                                .remove("room_" + roomNumber + "_bay_window")
                                .remove("room_"+roomNumber+"_balcony")
                                .remove("room_" + roomNumber + "_private_bathroom")
                                .remove("room_" + roomNumber + "_private_water_heater")
                                .remove("room_" + roomNumber + "_image_set")
                                .remove("room_" + roomNumber + "_image_max_number")
                                .remove("room_" + roomNumber + "_rental")
                                .remove("room_" + roomNumber + "_available_time");


                        // The number is removed from the stored set and the set is written back,
                        // so restoreDatas and checkAndSave no longer see this room.
                        Set<String> room_set = sp.getStringSet("room_set", new HashSet<String>());
                        room_set.remove(roomNumber);
                        pubEditor.putStringSet("room_set", room_set);

                        pubEditor.commit();

                        // roomIndex is an int, so List.remove(int) removes by position. All three
                        // lists drop the same index, keeping them aligned before the adapter
                        // redraws.
                        roomNumberList.remove(roomIndex);
                        roomImagesList.remove(roomIndex);
                        roomTitleList.remove(roomIndex);
                        roomsAdapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onItemClickedListener(CharSequence item, int position) {
                    }
                });
    }

    /**
     * Same delete sequence for a space. A space has fewer stored keys: type, type text, image set,
     * image max number and the images.
     */
    private void showDeleteSpaceConfirm(final int spaceIndex){
        DialogUtils.showConfirmDialog(getActivity(),
                getResources().getString(R.string.pub_delete_space_confirm_title),
                getResources().getString(R.string.pub_delete_space_confirm_content),
                DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, new DialogUtils.DialogCallback() {
                    @Override
                    public void onNegativeButtonClicked() {
                    }
                    @Override
                    public void onPositiveButtonClicked() {
                        String spaceNumber = spaceNumberList.get(spaceIndex);

                        // if this space holds the cover, clear the cover data
                        SharedPreferences.Editor pubEditor = sp.edit();
                        if (sp.getString("cover_at","").equals("space_"+spaceNumber)){
                            pubEditor.remove("cover_index").remove("cover_at");
                        }

                        // delete all the images in this space
                        Set<String> image_set = sp.getStringSet("space_"+spaceNumber+"_image_set",new HashSet<String>());
                        for (String image:image_set){
                            pubEditor.remove("space_"+spaceNumber+"_image_"+image);
                            pubEditor.remove("space_"+spaceNumber+"_image_"+image+"_id");
                        }

                        // clear the preference
                        pubEditor.remove("space_" + spaceNumber + "_type")
                                .remove("space_" + spaceNumber + "_type_text")
                                .remove("space_" + spaceNumber + "_image_set")
                                .remove("space_" + spaceNumber + "_image_max_number");

                        Set<String> space_set = sp.getStringSet("space_set", new HashSet<String>());
                        space_set.remove(spaceNumber);
                        pubEditor.putStringSet("space_set", space_set);

                        pubEditor.commit();

                        // Removal by position keeps the three space lists aligned with
                        // spaceAdapter.
                        spaceNumberList.remove(spaceIndex);
                        spaceImageList.remove(spaceIndex);
                        spaceTitleList.remove(spaceIndex);
                        spaceAdapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onItemClickedListener(CharSequence item, int position) {
                    }
                });
    }

    /**
     * Returns true only if at least one room exists, every room passes the rent checks when
     * rent_type is 1, and the cover key resolves to a non-empty string. Spaces are not checked.
     */
    public boolean checkAndSave(){
        boolean result = false;

        // 1. get all the rooms
        Set<String> room_set = sp.getStringSet("room_set", new HashSet<String>());

        // 2. determine the checks
        if (room_set == null || room_set.size() == 0) {
            Toast.makeText(getActivity(), R.string.pub_no_room_error, Toast.LENGTH_SHORT).show();
        }else {

            // 2.1 for rent type 1, every room needs a rental and an available time
            int rent_type = sp.getInt("rent_type", 0);
            if (rent_type == 1) {
                for (String room : room_set) {
                    if (sp.getInt("room_" + room + "_rental", -1) < 0 ||
                            sp.getString("room_" + room + "_available_time", "").equals("")) {
                        return result;
                    }
                }
            }

            // 2.2 check the cover
            String cover_index = sp.getString("cover_index", "");
            String cover_at = sp.getString("cover_at", "");
            // The cover key is rebuilt from the two saved parts: cover_at "room_2" with
            // cover_index "1" gives "room_2_image_1". If both are absent the key is "_image_",
            // which normally finds nothing and leads to the cover error.
            String cover = sp.getString(cover_at + "_image_" + cover_index, "");
            if (cover == null || cover.equals("")) {
                Toast.makeText(getActivity(), R.string.pub_no_cover_error, Toast.LENGTH_LONG).show();
            }else {
                result = true;
            }
        }
        return result;
    }

}
