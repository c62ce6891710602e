/*
 * Declares no fields, so it carries no data of its own.
 */
package com.fenvolin.lib.im.request.http.bean;

public class GetCustomStatusReponse{
}
