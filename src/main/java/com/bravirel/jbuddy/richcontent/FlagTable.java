/*
 * Six fixed int codes, 201 through 206, shared as an interface constant.
 */
package com.bravirel.jbuddy.richcontent;

interface FlagTable {
    int[] FLAGS = {201, 202, 203, 204, 205, 206};
}
