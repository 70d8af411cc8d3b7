/*
 * Shared names that let the SDK entry points, the receivers and QBPushService talk through
 * intents. Action values are the intent actions sent to the service and dispatched in Coordinator.
 * Key values name intent extras. Command values ride in the Key_Command extra that QBPushReceiver
 * switches on.
 */
package com.rentato.push.linkedAppsLayer;

/**
 * Constant definitions.
 */
public interface Constant
{
    int DefaultHeartbeatInterval = 60;

    /**
     * Database name.
     */
    String DBName = "QBPush";
    /**
     * SharedPreference's name.
     */
    String PreferenceDBName = "QBPushSaveData";

    /**
     * Database data key of message.
     */
    String DBKey_Message = "m_";
    /**
     * Database data key of device register information.
     */
    String DBKey_DeviceRegisterInfo = "dri_";
    /**
     * Database data key of heartbeat interval.
     */
    String DBKey_HeartbeatInterval = "hti_";

    /**
     * Action of the heartbeat wake-up broadcast.
     */
    String HeartbeatWakeupReceiver = "com.rentato.push.heartbeat_wakeup";

    /*   Action definition   */
    String Action_NetworkChange = "com.rentato.push.ANC";
    String Action_BootCompleted = "com.rentato.push.ABC";
    String Action_AppInit = "com.rentato.push.AAI";
    String Action_AppRemove = "com.rentato.push.AAR";
    String Action_MessageProcessed = "com.rentato.push.AMP";

    /*   System Action   */
    String Action_ReceiverPushCommand = "com.rentato.push.ARPC";

    String Action_ReceiverSystemCommand = "com.rentato.push.ARSC";

    /**
     * Extra names must match on both sides of every intent, including intents a commander process
     * forwards to a worker service in another app package.
     */
    String Key_Command = "KC";
    String Key_EnableNotify = "KEN";
    String Key_MessageId = "KMI";
    String Key_IsSuccessful = "LIS";
    String Key_ErrorMessage = "KEM";
    String Key_StopCause = "KSC";
    String Key_ClientId = "KCI";
    String Key_AppId = "KAI";
    String Key_MessageArray = "KMA";


    /**
     * Values for the Key_Command extra; Command_PushConnection is broadcast by Coordinator when a
     * commander first learns the worker's package.
     */
    String Command_PushConnection = "com.rentato.push.CPC";
    String Command_BindResponse = "com.rentato.push.CB";
    String Command_UnbindResponse = "com.rentato.push.CU";
    String Command_NewMessage = "com.rentato.push.CNM";
    String Command_MessageAck = "com.rentato.push.CMA";
    String Command_PushClose = "com.rentato.push.CPCOS";
}
