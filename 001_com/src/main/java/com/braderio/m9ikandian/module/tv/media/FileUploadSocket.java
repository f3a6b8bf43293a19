/*
 * Uploads a list of local files to a remote host over one TCP socket, using packets that begin
 * with a 24-byte header of six big-endian ints followed by a body. The constructor connects on the
 * calling thread, and startUpload then sends a JSON file-info packet for the first file and starts
 * a once-a-second progress timer. Once started as a thread, run reads packets from the peer. Each
 * notify packet makes it stream the current file as data packets, after which the next file's info
 * packet is sent. currentIndex, the byte counters and status are shared by the caller, the reader
 * thread and the timer thread.
 */
package com.braderio.m9ikandian.module.tv.media;

import android.util.Log;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.entity.StorageInfoEntity;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.module.tv.entity.FileInfoEntity;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;
import com.braderio.m9ikandian.module.tv.entity.UpFileStatus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileUploadSocket extends Thread {

   private static final String TAG = "ClientFileUploadSocket";

   public interface UploadListener {
      void onProgress(UpFileStatus upFileStatus);
   }

   /**
    * Six 4-byte ints: upload id or file index, packet type, file length, body length, total packet
    * length, and an argument that both senders here write as 0.
    */
   public static final int HEADER_LENGTH = 24;

   public static final int TYPE_FILE_INFO = 1;
   public static final int TYPE_FILE_DATA = 2;

   public static final int TYPE_NOTIFY = 10086;

   public static final int STATUS_UPLOADING = 1;
   public static final int STATUS_ERROR = 2;
   public static final int STATUS_FINISHED = 3;

   private Socket socket = null;
   private DataOutputStream dataOutputStream = null;
   private DataInputStream inputStream = null;

   private String ip;
   private int port;
   private UploadListener listener;

   List<LocalFileEntity> fileList = new ArrayList<>();
   UpFileStatus upFileStatus = new UpFileStatus();
   /**
    * totalLength is the sum of the listed _size values, and uploadedLength grows by each data
    * chunk written; together they drive the percentage and the remaining time.
    */
   private long totalLength = 0, uploadedLength = 0;
   private long startTime = 0;
   private long speed;
   private Timer progressTimer;
   /**
    * Index of the file being sent. It is also written as the id in every outgoing header, and it
    * moves past the last file once all are sent.
    */
   int currentIndex;

   private int status = STATUS_UPLOADING;
   private StorageInfoEntity storageInfo;

   private boolean isReleased = false;

   /**
    * connect runs here, so constructing the object blocks on the network. If connecting fails,
    * status becomes STATUS_ERROR and socket stays null, so run later does nothing.
    */
   public FileUploadSocket(String ip, int port) {
      this.ip = ip;
      this.port = port;
      connect();
      startTime = System.currentTimeMillis();
   }

   public void setListener(UploadListener listener) {
      this.listener = listener;
   }

   /**
    * Runs on the timer thread, so the listener is called off the thread that started the upload.
    * Rates use milliseconds: with totalLength 10,000,000, uploadedLength 2,500,000 and 5,000 ms
    * elapsed, percent is 25, speed is 500 bytes per ms and left time is 7,500,000 / 500 = 15,000
    * ms.
    */
   public void reportProgress() {
      // After the last file, currentIndex equals the list size, so the index is clamped to the
      // last entry to keep a file name to show.
      LocalFileEntity entity = fileList.get(currentIndex >= fileList.size() ? fileList.size() - 1 : currentIndex);
      upFileStatus.upFileName = entity._display_name;
      upFileStatus.upFilePercent = (long) ((uploadedLength * 100.0) / (totalLength));
      speed = (long) ((uploadedLength * 1.0) / ((System.currentTimeMillis() - startTime)));
      upFileStatus.speed = speed;
      // While speed is 0 and bytes remain, the double division gives infinity, which the cast
      // turns into Long.MAX_VALUE.
      upFileStatus.upFileLeftTime = (long) (((totalLength - uploadedLength) * 1.0) / speed);
      upFileStatus.upStatus = status;
      upFileStatus.upTimeTotal = System.currentTimeMillis() - startTime;

      // A lost network or app connection overrides whatever status the upload threads set, so the
      // listener sees STATUS_ERROR in that report.
      if (!NetworkUtils.isConnected(AppContext.mContext) || !AppConfig.isConnected || !AppConfig.isConnected ) {
         status = STATUS_ERROR;
         upFileStatus.upStatus = status;
      }
      if (listener != null) {
         listener.onProgress(upFileStatus);
      }

      if (upFileStatus.upStatus == STATUS_FINISHED) {
         progressTimer.cancel();
      }

   }

   private void connect() {

      try {
         socket = new Socket(ip, port);
      } catch (Exception e) {
         status = STATUS_ERROR;
         e.printStackTrace();
         try {
            if (socket != null) socket.close();
         } catch (IOException e1) {
            e1.printStackTrace();
         }
      }
   }

   /**
    * Builds the JSON description of the file at currentIndex from the file on disk and the target
    * storage paths. With TYPE_FILE_INFO it is sent as a framed packet whose id is uploadId; any
    * other type starts streaming the file itself. storageInfo must already be set by startUpload,
    * and past the end of the list nothing is sent.
    */
   public void sendFileInfo(int type, int uploadId) {

      if (currentIndex <= fileList.size() - 1) {
         File file = new File(fileList.get(currentIndex)._data);
         FileInfoEntity entity = new FileInfoEntity();
         entity.fileName = file.getName();
         entity.deviceId = ApiConstants.getDeviceId();
         entity.fileLength = file.length();
         entity.rootPath = storageInfo.rootPath;

         entity.dirPath = storageInfo.dirPath;
         entity.uploadTime = System.currentTimeMillis() + "";
         entity.fileType = fileList.get(currentIndex).mime_type;

         if (type == TYPE_FILE_INFO) {
            sendPacket(TYPE_FILE_INFO, uploadId, JsonUtils.toJson(entity).getBytes());
         } else {
            sendFileData(JsonUtils.toJson(entity).getBytes());
         }
      }

   }

   /**
    * The first info packet goes out before totalLength is summed and before the timer starts. The
    * _size strings are parsed with Long.valueOf, so a non-numeric size throws
    * NumberFormatException.
    */
   public void startUpload(List<LocalFileEntity> fileList,StorageInfoEntity storageInfo) {
      this.fileList = fileList;
      this.storageInfo = storageInfo;
      sendFileInfo(TYPE_FILE_INFO, currentIndex);
      for (int i = 0; i < fileList.size(); i++) {
         totalLength += Long.valueOf(fileList.get(i)._size);
      }
      progressTimer = new Timer();
      TimerTask task = new TimerTask() {
         @Override
         public void run() {
            reportProgress();
         }
      };
      progressTimer.schedule(task, 0, 1000);

   }

   /**
    * Called from the reader thread when the peer sends a notify, so streaming a file blocks
    * further reading until it ends. Each read of up to 1 MiB is written as its own packet through
    * a new DataOutputStream over the same socket stream.
    */
   public void sendFileData(byte[] data) {
      try {
         File file = new File(fileList.get(currentIndex)._data);
         byte[] sendBytes = new byte[1024 * 1024];//一次发送文件大小

         inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(fileList.get(currentIndex)._data)));//文件输入流
         dataOutputStream = new DataOutputStream(socket.getOutputStream());

         int length = 0;
         while (!isReleased) {
            if (inputStream != null) length = inputStream.read(sendBytes);
            if (length == -1) {
               break;
            }
            // Each data packet is sized to the bytes actually read, so a file's last chunk is
            // shorter: a 2.5 MiB file goes out as packets carrying 1 MiB, 1 MiB and 0.5 MiB.
            ByteBuffer packet = ByteBuffer.allocate(length + HEADER_LENGTH);


            packet.putInt(currentIndex);
            packet.putInt(TYPE_FILE_DATA);
            packet.putInt((int) file.length());
            packet.putInt(length);
            packet.putInt(length + HEADER_LENGTH);
            packet.putInt(0);
            byte[] dataTemp = new byte[length];
            System.arraycopy(sendBytes, 0, dataTemp, 0, length);
            packet.put(dataTemp);
            status = STATUS_UPLOADING;

            dataOutputStream.write(packet.array());
            uploadedLength += dataTemp.length;

         }
         dataOutputStream.flush();
         inputStream.close();
         System.out.println("-----发送完成------");
         // Advancing here and sending the next info packet makes the peer's next notify refer to
         // the following file. After the last file, status becomes STATUS_FINISHED, which stops
         // the timer at its next report.
         currentIndex += 1;
         if (currentIndex < fileList.size()) {
            sendFileInfo(TYPE_FILE_INFO, currentIndex);

         } else {
            status = STATUS_FINISHED;
         }
      } catch (Exception e) {
         status = STATUS_ERROR;
         e.printStackTrace();
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e1) {
               e1.printStackTrace();
            }
         }
      }
   }

   /**
    * Frames a non-data packet. The file-length field stays 0, and the body and total lengths
    * follow from data, so a 100-byte JSON body gives the fields 100 and 124.
    */
   private void sendPacket(int type, int uploadId, byte[] data) {
      ByteBuffer packet = ByteBuffer.allocate(data.length + HEADER_LENGTH);

      packet.putInt(uploadId);//上传id
      packet.putInt(type);//文件类型 1为文件信息包，2为文件包
      packet.putInt(0);//文件长度
      packet.putInt(data.length);//信息体长度
      packet.putInt(data.length + HEADER_LENGTH);//整个包的长度
      packet.putInt(0);//Arg0

      packet.put(data);
      writeToSocket(packet.array());

   }

   /**
    * Each pass reads exactly one header and then exactly infoLen body bytes, so the stream stays
    * aligned on packet boundaries even for types that are ignored.
    */
   @Override
   public void run() {
      try {
         if (socket != null && !socket.isClosed()) {
            InputStream iStream = socket.getInputStream();
            while (!isReleased) {
               int curByteCount = 0;
               ByteBuffer headerBuffer = ByteBuffer.allocate(HEADER_LENGTH);

               while (true) {
                  // Loops until all 24 header bytes arrive, since one read may return fewer. End
                  // of stream (-1) is logged and ends the reader with an error.
                  int count = iStream.read(headerBuffer.array(), curByteCount, HEADER_LENGTH - curByteCount);
                  if (count == -1) {
                     Log.w(TAG, "run: -1 断开");
                     throw new IOException("connection closed");
                  } else curByteCount += count;

                  if (curByteCount >= HEADER_LENGTH) break;
                  if (isReleased) break;
               }

               int uploadId = headerBuffer.getInt();
               int type = headerBuffer.getInt();
               int fileLength = headerBuffer.getInt();
               int infoLen = headerBuffer.getInt();
               int packetLen = headerBuffer.getInt();
               int arg0 = headerBuffer.getInt();
               Log.d(TAG, "receive: " +
                       "\nuploadId: " + uploadId +
                       "\ntype: " + type +
                       "\nfileLength: " + fileLength +
                       "\ninfoLen: " + infoLen +
                       "\npacketLen: " + packetLen +
                       "\narg0: " + arg0);

               curByteCount = 0;
               // A negative length would make the ByteArrayOutputStream constructor throw an
               // unchecked exception. Turning it into an IOException lets the catch below end the
               // reader with STATUS_ERROR.
               if (infoLen < 0) {
                  throw new IOException("invalid info length: " + infoLen);
               }
               ByteArrayOutputStream infoBuffer = new ByteArrayOutputStream(Math.min(infoLen, 8192));
               byte[] readBuffer = new byte[8192];
               while (curByteCount < infoLen) {
                  int count = iStream.read(readBuffer, 0, Math.min(readBuffer.length, infoLen - curByteCount));
                  if (count == -1) {
                     Log.w(TAG, "run: -1 断开");
                     throw new IOException("connection closed");
                  } else {
                     infoBuffer.write(readBuffer, 0, count);
                     curByteCount += count;
                  }
               }
               if (type == TYPE_NOTIFY) {
                  Log.d(TAG, "run: 10086 msg: " + new String(infoBuffer.toByteArray()));
                  if (currentIndex <= fileList.size())
                     sendFileInfo(TYPE_FILE_DATA, currentIndex);
               }
            }
         }
      } catch (IOException e) {
         status = STATUS_ERROR;
         e.printStackTrace();

      }

   }

   private void writeToSocket(byte[] data) {
      try {
         if (socket != null) {
            OutputStream stream = socket.getOutputStream();
            stream.write(data);
            stream.flush();
         }
      } catch (IOException e) {
         status = STATUS_ERROR;
         e.printStackTrace();

      }
   }

   /**
    * Closing the socket makes a blocked read in run throw, which ends the reader thread. The
    * listener is cleared so that no later report reaches the caller.
    */
   public void release() {
      this.interrupt();
      this.isReleased = true;
      if (null != progressTimer) progressTimer.cancel();
      this.listener = null;
      if (socket != null) {
         try {
            socket.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      Log.d(TAG, "release: ");
   }
}
