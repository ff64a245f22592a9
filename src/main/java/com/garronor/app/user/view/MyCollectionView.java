package com.garronor.app.user.view;

import com.garronor.app.bean.CollectionVO;

import java.util.List;

public interface MyCollectionView {

    void getUserCollection(List<CollectionVO> collectionVOs);

    /**
     * Called with the list position of the collection entry being deleted.
     */
    void deleteUserCollection(int position);
}
