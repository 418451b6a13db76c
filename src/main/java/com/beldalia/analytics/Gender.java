/*
 * Gender values, with Unknown besides Male and Female.
 */
package com.beldalia.analytics;

public enum Gender {
   Male,
   Female,
   Unknown
}
