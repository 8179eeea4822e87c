/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvifen.student.receiver;

class DownloadBroadcastHelperAccess {

}
