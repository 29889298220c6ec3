package com.galvafen.sdk.i;

import com.galvafen.sdk.manager.EventObjectManager;

//用于处理token部分的事件
public interface IGalvaFenTokenListener<D> extends EventObjectManager.Event<D>
{

}
