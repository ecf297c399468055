package com.jalveria.kcolapp.models.view;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000\b\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0011\u0010\u0001\u001a\u00020\u0000*\u00020\u0000¢\u0006\u0004\b\u0001\u0010\u0002¨\u0006\u0003"},
        d2 = {"Lcom/jalveria/kcolapp/models/view/WorkOrderViewModel;", "copy", "(Lcom/jalveria/kcolapp/models/view/WorkOrderViewModel;)Lcom/jalveria/kcolapp/models/view/WorkOrderViewModel;", "app_prodRelease"},
        k = 2,
        mv = {1, 1, 15}
)
public final class WorkOrderViewModelKt {
   public static final WorkOrderViewModel copy(WorkOrderViewModel $this$copy) {
      return new WorkOrderViewModel($this$copy.getId(), $this$copy.getEquipmentNumber(), $this$copy.getActivityType(), $this$copy.getEntrapment(), $this$copy.getWorkOrderDetailsViewModel(), $this$copy.getErrorLoading(), $this$copy.getLoading(), $this$copy.getMostUrgent(), $this$copy.getFromEquipment(), $this$copy.getFromUpcomingCompleted(), $this$copy.getAddress(), $this$copy.getEquipmentDesc(), $this$copy.getEquipmentType(), $this$copy.getEquipmentOutOfOrder(), $this$copy.isTwentyForSeven());
   }
}
