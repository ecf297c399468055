package com.jalveria.kcolapp.models.view;


public final class WorkOrderViewModelKt {
   public static final WorkOrderViewModel copy(WorkOrderViewModel $this$copy) {
      return new WorkOrderViewModel($this$copy.getId(), $this$copy.getEquipmentNumber(), $this$copy.getActivityType(), $this$copy.getEntrapment(), $this$copy.getWorkOrderDetailsViewModel(), $this$copy.getErrorLoading(), $this$copy.getLoading(), $this$copy.getMostUrgent(), $this$copy.getFromEquipment(), $this$copy.getFromUpcomingCompleted(), $this$copy.getAddress(), $this$copy.getEquipmentDesc(), $this$copy.getEquipmentType(), $this$copy.getEquipmentOutOfOrder(), $this$copy.isTwentyForSeven());
   }
}
