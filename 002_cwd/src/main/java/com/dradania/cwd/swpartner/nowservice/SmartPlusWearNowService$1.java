package com.dradania.cwd.swpartner.nowservice;

/**
 * Binder handed out by onBind. It forwards incoming calls to the owning service.
 */
class SmartPlusWearNowService$1
  extends ISmartPlusWearNowService.Stub
{
  final SmartPlusWearNowService service;
  
  SmartPlusWearNowService$1(SmartPlusWearNowService service)
  {
    this.service = service;
  }
  
  @Override
  public final void transceiveBytes(String path, byte[] data)
  {
    GeofenceManager.info("API had called.");
    this.service.handleMessage(path, data);
  }
  
  @Override
  public final void sendCardData(int type, long time, boolean flag, float f, double d, String str) {
      GeofenceManager.info("API had called.");
  }
  
  @Override
  public final void sendIdsWithTime(int type, int actionId, long timeStamp)
  {
    GeofenceManager.info(" sendActivityStatusToNow API had called . ");
    
    SmartPlusWearNowService service = this.service;
    
    // Only type 0 is handled. Any other type is ignored without a log.
    switch (type)
    {
    case 0: 
      GeofenceManager.info(" get sensor Event from service . actionId : " + actionId + " . timeStamp : " + timeStamp);
      
      FishingNowCard recipeCore = FishingNowCard.getInstance();
      recipeCore.onSensorEvent(service, timeStamp, actionId);
    }
  }
}
