package com.jalveria.kcolapp.scene.workorder;

import com.jalveria.kcolapp.scene.Presenter;

/**
 * Presenter (MVP)
 * Interface for Work order details presenter
 * Fragment:  com.jalveria.kcolapp.scene.workorder.WorkOrderDetailsFragment.java
 */
public interface WorkOrderPresenter extends Presenter {
}
