/*
 * Serializable pair of the shared action settings and the list of action items. Both are stored as
 * given, with no copying or null checks, and returned unchanged.
 */
package com.dradania.cwd.wsdapps.recipe;

import java.io.Serializable;
import java.util.List;

 public class ActionSet implements Serializable {
     private ActionCommon actionCommon;
     private List<ActionItem> actionItems;

     public ActionSet(ActionCommon actionCommon, List<ActionItem> actionItems) {
         this.actionCommon = actionCommon;
         this.actionItems = actionItems;
     }

     public List<ActionItem> getActionItems() {
         return this.actionItems;
     }
     public ActionCommon getActionCommon() { return actionCommon; }
}
