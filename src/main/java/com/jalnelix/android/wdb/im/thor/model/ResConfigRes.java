/*
 * Reply of resConfig: a long count and a list of LayerListBean entries made of String fields.
 * LayerListBean defines value equality over every field but qzTitle, with a matching hash, so
 * entries compare by content in lists, sets and map keys.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.util.List;

public class ResConfigRes {

    public long circleNewPostCount;
    public List<LayerListBean> layerList;

    public static class LayerListBean {

        public String id;
        public String resType;
        public String resDesc;
        public String resIcon;
        public String resUrl;
        public String resId;
        public String resOrder;
        public String resStatus;
        public String qzTitle;

        // qzTitle is not part of equality
        @Override
        public boolean equals(Object o) {
            // The same reference is equal at once, skipping the field checks.
            if (this == o) return true;
            // Uses getClass() rather than instanceof, so a subclass instance never equals a plain
            // LayerListBean, in either direction.
            if (o == null || getClass() != o.getClass()) return false;

            LayerListBean that = (LayerListBean) o;

            // Each field check treats two nulls as equal and one null as unequal, and otherwise
            // defers to String.equals.
            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            if (resType != null ? !resType.equals(that.resType) : that.resType != null)
                return false;
            if (resDesc != null ? !resDesc.equals(that.resDesc) : that.resDesc != null)
                return false;
            if (resIcon != null ? !resIcon.equals(that.resIcon) : that.resIcon != null)
                return false;
            if (resUrl != null ? !resUrl.equals(that.resUrl) : that.resUrl != null) return false;
            if (resId != null ? !resId.equals(that.resId) : that.resId != null) return false;
            if (resOrder != null ? !resOrder.equals(that.resOrder) : that.resOrder != null)
                return false;
            return resStatus != null ? resStatus.equals(that.resStatus) : that.resStatus == null;
        }

        @Override
        public int hashCode() {
            // Hashes the same eight fields that equals compares, so equal beans always hash alike.
            int result = id != null ? id.hashCode() : 0;
            // Each step multiplies by 31 before adding the next field, so position matters and int
            // overflow simply wraps. For example, "a" (hash 97) alone in id yields 97·31^7, but
            // alone in resType yields 97·31^6. A null field adds 0 but still shifts the earlier
            // fields.
            result = 31 * result + (resType != null ? resType.hashCode() : 0);
            result = 31 * result + (resDesc != null ? resDesc.hashCode() : 0);
            result = 31 * result + (resIcon != null ? resIcon.hashCode() : 0);
            result = 31 * result + (resUrl != null ? resUrl.hashCode() : 0);
            result = 31 * result + (resId != null ? resId.hashCode() : 0);
            result = 31 * result + (resOrder != null ? resOrder.hashCode() : 0);
            result = 31 * result + (resStatus != null ? resStatus.hashCode() : 0);
            return result;
        }
    }
}
