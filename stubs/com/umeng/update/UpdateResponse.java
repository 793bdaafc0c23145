// Stand-in for the update service's answer.
package com.umeng.update;

public class UpdateResponse {
}
