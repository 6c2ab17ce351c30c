package com.lorlezo.mobile.wenwen.service.remote.dto.common;

/**
 * Empty answer of the SMS code request.
 */
public class NoContent {
}
