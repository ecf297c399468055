package com.jalveria.kcolapp.scene.equipmentdetails;

import com.jalveria.kcolapp.scene.Presenter;

/**
 * Interface for the presenter implementation
 */
public interface EquipmentDetailsPresenter extends Presenter {

    /**
     * This method should be called whenever equipment details need to be loaded
     *
     * @param equipmentNumber The equipment number to load details for
     */
    void loadEquipment(String equipmentNumber);

    /**
     * Called when a service request is sent
     */
    void onServiceRequestSent();

    /**
     * Called to request service for the loaded equipment
     */
    void onRequestServiceClicked();
}
