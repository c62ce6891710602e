package com.fenvolin.lib.im.emoji.view;

import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;

public interface FaceItemClickListener {

    void onInsertFace(FaceGroup group, FaceItem face);

    void onDelCurrentFace();
}
