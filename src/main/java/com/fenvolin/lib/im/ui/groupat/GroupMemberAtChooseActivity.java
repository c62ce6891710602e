package com.fenvolin.lib.im.ui.groupat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.group.GroupAtHelper;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.request.http.bean.group.GroupAtContactBean;
import com.fenvolin.lib.im.ui.IMActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The @ picker of a group chat (extra group_at_index_gid): the group's members known here, sorted
 * by the first letter of their pinyin, with "@all" first for the owner and the admins. The chosen
 * member comes back as group_at_member_name and group_at_member_uid.
 */
public class GroupMemberAtChooseActivity extends IMActivity {

    private final List<GroupAtContact> mContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("选择提醒的人");
    }

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_group_at_choose, parent);
        long gid = getIntent().getLongExtra("group_at_index_gid", 0);
        IMChatGroupInfo group = (IMChatGroupInfo) IMContactManager.getContact(gid, 1);
        long me = IMSessionManager.getInstance().getCurrentUid();
        for (IMChatGroupMemberInfo member : group.mGroupMemberMap.values()) {
            if (member.mId == me) {
                continue;
            }
            GroupAtContactBean bean = new GroupAtContactBean();
            bean.uid = member.mId;
            bean.name = member.getName();
            bean.headImg = member.mHeadUrl;
            bean.identity = member.mIdentity;
            mContacts.add(new GroupAtContact(bean));
        }
        Collections.sort(mContacts, (a, b) -> a.firstCode != b.firstCode ? a.firstCode - b.firstCode : a.pinyin.compareTo(b.pinyin));
        if (group.identity == IMChatGroupMemberInfo.IMGroupIdentity.GROUP_MEMBER_CREATOR
                || group.identity == IMChatGroupMemberInfo.IMGroupIdentity.GROUP_MEMBER_ADMIN) {
            GroupAtContactBean all = new GroupAtContactBean();
            all.uid = GroupAtHelper.ATALL_GID;
            all.name = "所有人";
            mContacts.add(0, new GroupAtContact(all));
        }
        List<String> names = new ArrayList<>();
        List<String> words = new ArrayList<>();
        for (GroupAtContact contact : mContacts) {
            names.add(contact.isAtAllContact() ? "所有人" : contact.getName());
            if (!contact.isAtAllContact() && !words.contains(contact.getHeaderWord())) {
                words.add(contact.getHeaderWord());
            }
        }
        final ListView listView = findViewById(R.id.im_id_group_at_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((p, v, position, id) -> choose(mContacts.get(position), names.get(position)));
        findViewById(R.id.im_id_group_at_empty).setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
        AtIndexView indexView = findViewById(R.id.im_id_group_at_index);
        indexView.setDataList(words);
        indexView.setOnWordsChangeListener(word -> {
            for (int i = 0; i < mContacts.size(); i++) {
                if (word.equals(mContacts.get(i).getHeaderWord())) {
                    listView.setSelection(i);
                    return;
                }
            }
        });
    }

    private void choose(GroupAtContact contact, String name) {
        Intent data = new Intent();
        data.putExtra("group_at_member_name", name);
        data.putExtra("group_at_member_uid", contact.contact.uid);
        setResult(RESULT_OK, data);
        finish();
    }
}
