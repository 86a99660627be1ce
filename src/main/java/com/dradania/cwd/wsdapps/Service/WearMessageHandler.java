/*
 * Serializes outgoing requests to the watch and matches them with their replies.
 * requestMobileToWear2 queues a message for the engaged node, and enqueueMessage starts a sender
 * thread that runs processQueue, which sends messages one at a time through DataLayerListener and,
 * for command indexes below 200, waits about ten seconds for a reply before moving on. Incoming
 * text goes through receiveWearMessage2 and parseMsgData2, which hand the command to handleCommand
 * on the shared executor and queue its index as a reply id when it is above MSG_RESPONSE_OFFSET.
 * The sender thread and the receiving side share only the synchronized MessageQueue.
 */
package com.dradania.cwd.wsdapps.Service;

import android.content.Context;

import java.util.LinkedList;

public class WearMessageHandler {
    /**
     * The single queue used by both the sending and the receiving paths; every access goes through
     * its synchronized methods.
     */
    private MessageQueue queue;
    private static WearMessageHandler instance = new WearMessageHandler();

    /**
     * One pending send: target node, message path, payload bytes, and the command index that
     * decides whether a reply is awaited.
     */
    static class MessageNode {
        public MessageNode(String path, String nodeId, byte[] data, int msgIndex) {
            this.path = path;
            this.nodeId = nodeId;
            this.data = data;
            this.msgIndex = msgIndex;
        }
        private byte[] data;

        private String path;
        private String nodeId;
        private int msgIndex;
    }
    /**
     * Holds the outgoing messages, the wait ids and the received reply ids, plus a flag that says
     * a sender thread exists. Each method locks the queue object, so a check and change inside one
     * method cannot interleave with another.
     */
    static class MessageQueue {
        private final LinkedList<MessageNode> messageQueue;
        private final LinkedList<Integer> waitIds;
        private final LinkedList<Integer> responseIds;
        /**
         * True from the moment a sender thread is claimed until finishSending finds the message
         * list empty.
         */
        boolean sending;

        MessageQueue() {
            sending = false;
            messageQueue = new LinkedList<MessageNode>();
            waitIds = new LinkedList<Integer>();
            responseIds = new LinkedList<Integer>();
        }

        public synchronized boolean isSending() {
            return sending;
        }

        public synchronized void setSending(boolean sending) {
            this.sending = sending;
        }

        /**
         * Claims the sender role: only the first caller after the flag is cleared gets true, so
         * enqueueMessage starts a new thread only when no sender holds the role.
         */
        private synchronized boolean startSending() {
            if (sending) {
                return false;
            }
            sending = true;
            return true;
        }

        /**
         * Clears the flag only when no message is left. Because offerMessage takes the same lock,
         * a message offered before this check keeps the current thread looping, and one offered
         * after it finds the flag clear and starts a new thread.
         */
        private synchronized boolean finishSending() {
            if (messageQueue.size() != 0) {
                return false;
            }
            sending = false;
            return true;
        }

        public synchronized void offerMessage(MessageNode msgNode) {
            try {
                messageQueue.offer(msgNode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized void offerWaitId(int responseIndex) {
            try {
                waitIds.offer(responseIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized void offerResponseId(int responseIndex) {
            try {
                responseIds.offer(responseIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null when the list is empty, which processQueue takes as the end of its loop.
         */
        public synchronized MessageNode pollMessage() {
            MessageNode pollObj = null;
            try {
                if (messageQueue.size() != 0) {
                    pollObj = messageQueue.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pollObj;
        }

        /**
         * Integer.MAX_VALUE means no id; processQueue compares against it instead of null.
         */
        public synchronized int pollResponseId() {
            int pollId = Integer.MAX_VALUE;
            try {
                if (responseIds.size() != 0) {
                    pollId = responseIds.remove().intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pollId;
        }

        /**
         * Uses the same MAX_VALUE sentinel as pollResponseId.
         */
        public synchronized int pollWaitId() {
            int pollId = Integer.MAX_VALUE;
            try {
                if (waitIds.size() != 0) {
                    pollId = waitIds.remove().intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pollId;
        }

    }

    private WearMessageHandler() {
        queue = new MessageQueue();
    }


    public static WearMessageHandler getInstance() {
        if (instance == null) {
            instance = new WearMessageHandler();
        }
        return instance;
    }

    /**
     * Runs on the sender thread and drains the message list one node at a time, sleeping 100 ms
     * per pass and adding that to count. waitIndex holds the reply id being awaited, or MAX_VALUE
     * when nothing is pending, and responseIndex holds the last reply id polled.
     */
    private void processQueue(final Context context) {
        MessageNode msgNode = queue.pollMessage();
        int waitIndex = Integer.MAX_VALUE;
        int responseIndex = Integer.MAX_VALUE;
        int count = 0;

        while (msgNode != null) {
            try {
                // Every pass sleeps first, the one that sends included, so each message waits at
                // least 100 ms before going out.
                Thread.sleep(100);
                count += 100;
                ServiceLog.debugMsg("##1# waitResponseList:" + waitIndex);

                if (Integer.MAX_VALUE != waitIndex) {
                    ServiceLog.debugMsg("##2# watResponseList:" + waitIndex);

                    if (waitIndex >= Util.MSG_RESPONSE_OFFSET) {
                        // With no reply in hand, one is polled and passes continue while count is
                        // at most MSG_WAIT_TIME. Count runs 100, 200, and so on, so the 101st pass
                        // after the send (count 10100) gives up, reports result 30 for the request
                        // and takes the next message; a reply id polled on that same pass is
                        // dropped by the reset.
                        if (Integer.MAX_VALUE == responseIndex) {
                            responseIndex = queue.pollResponseId();
                            if (MSG_WAIT_TIME >= count) continue;
                            ServiceLog.debugMsg(" == messageFunc() == wait response Over time . wait for : " + waitIndex);
                            // waitIndex - 10000 recovers the request index, e.g. 10022 becomes 22.
                            Util.sendSettingResult(context, waitIndex - 10000, 30);
                            msgNode = queue.pollMessage();
                            waitIndex = Integer.MAX_VALUE;
                            responseIndex = Integer.MAX_VALUE;
                            count = 0;
                        } else if (responseIndex == waitIndex) {
                            ServiceLog.debugMsg(" == messageFunc() == received response message  responseIndex : " + responseIndex);
                            msgNode = queue.pollMessage();
                            waitIndex = Integer.MAX_VALUE;
                            responseIndex = Integer.MAX_VALUE;
                            count = 0;
                        } else {
                            ServiceLog.debugMsg(" == messageFunc() == in wrong func . not same response responseId : " + responseIndex + " . waitResponseId : " + waitIndex);
                            responseIndex = Integer.MAX_VALUE;
                        }
                    } else {
                        msgNode = queue.pollMessage();
                        waitIndex = queue.pollWaitId();
                        ServiceLog.debugMsg(" == messageFunc() == in wrong func . waitResponseIndex : " + waitIndex);
                        count = 0;
                    }

                } else {
                    String nodeId = msgNode.nodeId;
                    String path = msgNode.path;
                    byte[] data = msgNode.data;


                    int msgId = msgNode.msgIndex;
                    boolean sendSuccess = false;
                    ServiceLog.debugMsg(" msgNode:" + nodeId + " " + path);

                    // Send Message
                    sendSuccess = DataLayerListener.getInstance().sendMessageWithTimeout(nodeId, path, data, 0L);
                    // Cleared before the send result is known, so a failed send or one needing no
                    // reply leaves nothing pending.
                    waitIndex = Integer.MAX_VALUE;

                    if (sendSuccess) {
                        ServiceLog.debugMsg("## send Success");
                        // Indexes below 200 expect a reply: msgId 22 sets waitIndex to 10022, and
                        // the current node stays in msgNode, unsent again, while the loop waits.
                        if (msgId < 200) {
                            ServiceLog.debugMsg(" == messageFunc() == send message(need Response) is success . msgIndex : " + msgId);
                            waitIndex = msgId + Util.MSG_RESPONSE_OFFSET;
                            // In this class only processQueue offers and polls wait ids, so the
                            // poll returns the id just offered.
                            queue.offerWaitId(waitIndex);
                            waitIndex = queue.pollWaitId();
                            count = 0;
                        } else {
                            ServiceLog.debugMsg(" == messageFunc() == send message(no Response) is success . msgIndex : " + msgId);
                            msgNode = queue.pollMessage();
                            count = 0;
                        }

                    } else {
                        // A failed send is dropped, with no retry and no setting result.
                        msgNode = queue.pollMessage();
                        ServiceLog.debugMsg(" == messageFunc() == send message is failed . msgIndex : " + msgId);
                        count = 0;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt is logged and the loop goes on with the same state.
                e.printStackTrace();
            }
        }
        ServiceLog.debugMsg(" == messageFunc() == finished all msg request . ");
        return;
    }










    /**
     * Runs the command on the shared pool so the caller is not blocked. Indexes above 10000 are
     * replies: most report result 0 for index minus 10000, while 10022 and 10023 read the result
     * from the first item, e.g. {"5"} with 10022 sends result 5 for index 22. 203 opens a screen
     * of the given type, 208 notifies the watch, 10005 hands the first item to the tool manager,
     * and any other index is ignored. A missing item or non-numeric text throws inside the task,
     * where submit holds it in the Future that is dropped.
     */
    private void handleCommand(final Context context, final int aIndex, final String[] dataList) {
        ExecutorHolder.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                int res;
                String str = "";
                switch (aIndex) {
                    case 10005:
                        WearToolManager.getInstance().onToolItemReceived(context, dataList[0]);
                        break;

                    case 10022:
                        res = Integer.parseInt(dataList[0]);
                        Util.sendSettingResult(context, (aIndex-Util.MSG_RESPONSE_OFFSET), res);
                        break;

                    case 203:
                        int type = Integer.parseInt(dataList[0]);
                        Navigator.openScreen(type, context);
                        break;

                    case 10004:
                    case 10006:
                    case 10007:
                    case 10008:
                    case 10009:
                    case 10010:
                    case 10011:
                    case 10012:
                    case 10013:
                    case 10014:
                    case 10015:
                    case 10016:
                    case 10017:
                    case 10018:
                    case 10019:
                    case 10020:
                    case 10021:
                        Util.sendSettingResult(context, aIndex-Util.MSG_RESPONSE_OFFSET, 0);
                        break;
                    case 10023:
                        str = dataList[0];
                        res = Integer.parseInt(str);
                        Util.sendSettingResult(context, aIndex-Util.MSG_RESPONSE_OFFSET, res);
                        break;

                    case 208:
                        ServiceLog.debugMsg(" wrist: Location Permission Denied.");
                        WearConnectionManager.getInstance().notifyWear(context, 3);
                        break;
                }
            }
        });
    }

    /**
     * Expects the buildMessage layout, e.g. "0|0|0|N|0|10022|1|3|" splits into eight fields and
     * runs handleCommand with 10022 and {"3"}. Returns the index, or -1 when there are fewer than
     * seven fields or the count is negative or exceeds the fields present. Non-numeric index or
     * count text throws NumberFormatException to the caller.
     */
    private int parseMsgData2(Context context, String data) {
        ServiceLog.debugMsg(" == parseMsgData() ==  data : " + data);

        int dataIndex = 0;
        // Limit 0 drops trailing empty strings, so the closing "|" adds no field, but an empty
        // last item is dropped too and then fails the count check.
        String[] dataList = data.split("\\|", 0);
        if (dataList.length < 7) {
            ServiceLog.logError(" == parseMsgData() == too few fields : " + dataList.length);
            return -1;
        }
        String tempStr = dataList[5];
        ServiceLog.debugMsg(" == get indexStr : " + tempStr);

        int aIndex = Integer.parseInt(tempStr);
        int dataCount = Integer.parseInt(dataList[6]);
        if (dataCount < 0 || dataCount > dataList.length - 7) {
            ServiceLog.logError(" == parseMsgData() == invalid data count : " + dataCount);
            return -1;
        }
        String[] dataObj = new String[dataCount];

        for (dataIndex = 0; dataIndex < dataCount; dataIndex++) {
            dataObj[dataIndex] = dataList[dataIndex + 7];
            ServiceLog.debugMsg(" dataList[" + dataIndex + "] : " + dataObj[dataIndex]);
        }
        handleCommand(context, aIndex, dataObj);
        return aIndex;
    }

    /**
     * The message is queued first, then a sender thread is started only if none is marked as
     * running. That thread clears the flag once processQueue returns and the queue is empty.
     */
    private void enqueueMessage(Context context, byte[] data, String path, String nodeId, int msgIndex) {
        ServiceLog.debugMsg(" == sendMsgToWear() == set msgIndex : " + msgIndex);
        MessageNode temp = new MessageNode(path, nodeId, data, msgIndex);
        queue.offerMessage(temp);

        if (queue.startSending()) {
            if (!queue.isSending()) {
                queue.setSending(true);
            }

            // The thread re-runs processQueue until finishSending finds the list empty under the
            // lock, which covers messages added after processQueue's last poll.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    do {
                        processQueue(context);
                    } while (!queue.finishSending());
                }
            }).start();
        }
    }


    /**
     * Parses and dispatches an incoming message, then records its index as a reply id when it is
     * above MSG_RESPONSE_OFFSET; the strict test means 10000 itself and the -1 from a failed parse
     * are never queued. The id is queued while handleCommand may still be running on the pool.
     */
    public void receiveWearMessage2(Context context, String data) {
        ServiceLog.debugMsg(" == receiveWearMessage() == ");
        int responseId = parseMsgData2(context,data);

        if (responseId > Util.MSG_RESPONSE_OFFSET) {
            queue.offerResponseId(responseId);
        }
    }

    /**
     * Sends only to the currently engaged node; with no node the message is dropped, not kept for
     * later.
     */
    public void requestMobileToWear2(Context context, byte[] data, int msgIndex) {
        String nodeId = WearConnectionManager.getInstance().getEngageNodeId();

        if (nodeId == null) {
            ServiceLog.debugMsg(" == requestMobileToWear() == not connected with Wear . ");
            return;
        } else {
            enqueueMessage(context, data, "/messageApi/request_mobile_to_wear/", nodeId, msgIndex);
        }


    }

    /**
     * Reply wait budget in milliseconds, compared with count, which grows by 100 per pass.
     */
    private static final int MSG_WAIT_TIME = 10000;
}
