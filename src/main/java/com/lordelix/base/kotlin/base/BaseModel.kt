/*
 * Empty marker interface that bounds the model type parameter of AbsPresenter.
 */
package com.lordelix.base.kotlin.base

interface BaseModel {
}
