package com.fenvolin.lib.im;

import androidx.core.content.FileProvider;

/**
 * 功能描述：IM 拍照等场景给其他应用的文件 Uri（authority 见 IMUtils.getFileProviderName）
 */
public class IMFileProvider extends FileProvider {
}
