/*
 * Holds the settings the SDK reads, as a plain bean with nested types for support links, payment
 * methods and an update offer. defaultSetting builds a fallback instance with fixed values: three
 * payment entries, a support block with fixed link and chat addresses, guest set to 1, the other
 * int flags 0 and no update. Only Upgrade is Parcelable; it writes and reads its five fields in
 * one fixed order so it can pass between components. The other types have no serialization code
 * here.
 */
package com.galvafen.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvafen.sdk.common.utils.StringUtils;

import java.util.ArrayList;

/**
 * 配置属性类
 */
public class VariableSetting
{
	/**
	 * Not set by defaultSetting, so it stays null in the fallback instance.
	 */
	private String agreementUrl;
	/**
	 * Int-valued flags; an instance made with new leaves them all 0, while defaultSetting sets
	 * guest to 1 and leaves the rest 0.
	 */
	private int antiAddiction;
	private int checkGuest;
	private int checkRealName;
	private int guest;
	/**
	 * Null on a plain new instance until setPayType runs; the list is stored by reference, so
	 * later changes to the passed list show through getPayType.
	 */
	private ArrayList<PayType> payType;
	private int rechargeRealName;
	private Support support;
	/**
	 * Null means no update is offered; defaultSetting sets it to null explicitly.
	 */
	private Upgrade upgrade;

	/**
	 * 支持渠道
	 */
	public static class Support
	{
		private int installed;

		/**
		 * 开启发送链接状态
		 */
		private int enableLinkStats;

		/**
		 * 客服qq
		 */
		private String customerChatQQ;

		/**
		 * 客服链接
		 */
		private String customerChatUrl;

		/**
		 * 测试设备
		 */
		private int testDevice;

		/**
		 * 链接状态统计地址
		 */
		private String linkStatsUrl;

		/**
		 * Second link-stats address, filled in alongside linkStatsUrl by defaultSetting.
		 */
		private String linkStatsAdditionUrl;

		public String getCustomerChatQQ()
		{
			return customerChatQQ;
		}

		public String getCustomerChatUrl()
		{
			return customerChatUrl;
		}

		public int getEnableLinkStats()
		{
			return enableLinkStats;
		}

		public int getInstalled()
		{
			return installed;
		}

		public String getLinkStatsAdditionUrl()
		{
			return linkStatsAdditionUrl;
		}

		public String getLinkStatsUrl()
		{
			return linkStatsUrl;
		}

		public int getTestDevice()
		{
			return testDevice;
		}

		public void setCustomerChatQQ(final String customerChatQQ)
		{
			this.customerChatQQ = customerChatQQ;
		}

		public void setCustomerChatUrl(final String customerChatUrl)
		{
			this.customerChatUrl = customerChatUrl;
		}

		public void setEnableLinkStats(final int enableLinkStats)
		{
			this.enableLinkStats = enableLinkStats;
		}

		public void setInstalled(final int installed)
		{
			this.installed = installed;
		}

		public void setLinkStatsAdditionUrl(final String linkStatsAdditionUrl)
		{
			this.linkStatsAdditionUrl = linkStatsAdditionUrl;
		}

		public void setLinkStatsUrl(final String linkStatsUrl)
		{
			this.linkStatsUrl = linkStatsUrl;
		}

		public void setTestDevice(final int testDevice)
		{
			this.testDevice = testDevice;
		}

	}

	/**
	 * 支付方式类
	 */
	public static class PayType
	{
		/**
		 * In defaultSetting, name holds a display label, icon a short key and value a code string.
		 */
		private String icon;
		private String name;
		private String value;

		public String getIcon()
		{
			return icon;
		}

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}

		public void setIcon(final String icon)
		{
			this.icon = icon;
		}

		public void setName(final String name)
		{
			this.name = name;
		}

		public void setValue(final String value)
		{
			this.value = value;
		}

	}

	/**
	 * 更新类
	 */
	public static class Upgrade implements Parcelable
	{
		/**
		 * The framework uses this to rebuild single Upgrade objects and arrays of them from a
		 * Parcel.
		 */
		public static final Creator<Upgrade> CREATOR = new Creator<Upgrade>()
		{
			@Override
			public Upgrade createFromParcel(final Parcel source)
			{
				return new Upgrade(source);
			}

			@Override
			public Upgrade[] newArray(final int size)
			{
				return new Upgrade[size];
			}
		};
		private String desc;

		private String download;

		private int isForce;

		/**
		 * 版本Code
		 */
		private int versionCode;
		/**
		 * 版本名称,用户显示
		 */
		private String versionName;

		public Upgrade()
		{

		}

		/**
		 * Reads fields in exactly the order writeToParcel writes them: versionName, desc,
		 * download, versionCode, isForce. Changing one side without the other shifts every later
		 * field.
		 */
		public Upgrade(final Parcel in)
		{
			this.versionName = in.readString();
			this.desc = in.readString();
			this.download = in.readString();
			this.versionCode = in.readInt();
			this.isForce = in.readInt();
		}

		@Override
		public int describeContents()
		{
			// Reports 0 because no file descriptors are written into the Parcel.
			return 0;
		}

		public String getDesc()
		{
			// Falls back to a fixed Chinese update prompt when StringUtils.isEmpty reports desc
			// empty, so the stored value can stay unset while callers still get text to display.
			return StringUtils.isEmpty(desc) ? "发现新版本,请下载更新" : desc;
		}

		public String getDownload()
		{
			return download;
		}

		public int getIsForce()
		{
			return isForce;
		}

		public int getVersionCode()
		{
			return versionCode;
		}

		public String getVersionName()
		{
			return versionName;
		}

		public void setDesc(final String desc)
		{
			this.desc = desc;
		}

		public void setDownload(final String download)
		{
			this.download = download;
		}

		public void setIsForce(final int isForce)
		{
			this.isForce = isForce;
		}

		public void setVersionCode(final int versionCode)
		{
			this.versionCode = versionCode;
		}

		public void setVersionName(final String versionName)
		{
			this.versionName = versionName;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags)
		{
			// Write order must match the Parcel constructor field for field.
			dest.writeString(this.versionName);
			dest.writeString(this.desc);
			dest.writeString(this.download);
			dest.writeInt(this.versionCode);
			dest.writeInt(this.isForce);
		}
	}

	/**
	 * Builds a new instance on every call and shares nothing between calls, so callers may modify
	 * the result freely.
	 */
	public static VariableSetting defaultSetting()
	{
		VariableSetting setting = new VariableSetting();
		//payType
		ArrayList<PayType> payTypes = new ArrayList<>();

		PayType alipayType = new PayType();
		alipayType.setName("支付宝支付");
		alipayType.setIcon("alipay");
		alipayType.setValue("alipay_app");
		PayType ebankType = new PayType();
		ebankType.setName("网银支付");
		ebankType.setIcon("ebank");
		ebankType.setValue("ebank_h5");

		PayType wechatType = new PayType();
		wechatType.setName("微信支付");
		wechatType.setIcon("wechat");
		wechatType.setValue("wechat_h5");

		// The entries keep this insertion order in the list getPayType returns.
		payTypes.add(alipayType);
		payTypes.add(ebankType);
		payTypes.add(wechatType);

		setting.setPayType(payTypes);
		//support
		Support support = new Support();
		support.setLinkStatsUrl("wss://ws.gamesdk.example/wss/notify");
		support.setLinkStatsAdditionUrl("https://ws.gamesdk.example/wss/online/additional");
		// Support defaults: installed and testDevice 0, enableLinkStats 1.
		support.setInstalled(0);
		support.setEnableLinkStats(1);
		support.setCustomerChatUrl("http://chat.gamesdk.example/service?_type=wpa&qidian=true");
		support.setTestDevice(0);
		support.setCustomerChatQQ("100000000");
		setting.setSupport(support);
		setting.setGuest(1);
		setting.setCheckRealName(0);
		setting.setCheckGuest(0);
		setting.setAntiAddiction(0);
		setting.setRechargeRealName(0);
		setting.setUpgrade(null);
		return setting;
	}

	public String getAgreementUrl()
	{
		return agreementUrl;
	}

	public int getAntiAddiction()
	{
		return antiAddiction;
	}

	public int getCheckGuest()
	{
		return checkGuest;
	}

	public int getCheckRealName()
	{
		return checkRealName;
	}

	public int getGuest()
	{
		return guest;
	}

	public ArrayList<PayType> getPayType()
	{
		return payType;
	}

	public int getRechargeRealName()
	{
		return rechargeRealName;
	}

	public Support getSupport()
	{
		return support;
	}

	public Upgrade getUpgrade()
	{
		return upgrade;
	}

	public void setAgreementUrl(final String agreementUrl)
	{
		this.agreementUrl = agreementUrl;
	}

	public void setAntiAddiction(final int antiAddiction)
	{
		this.antiAddiction = antiAddiction;
	}

	public void setCheckGuest(final int checkGuest)
	{
		this.checkGuest = checkGuest;
	}

	public void setCheckRealName(final int checkRealName)
	{
		this.checkRealName = checkRealName;
	}

	public void setGuest(final int guest)
	{
		this.guest = guest;
	}

	/**
	 * 支持的支付方式
	 */
	public void setPayType(final ArrayList<PayType> payType)
	{
		this.payType = payType;
	}

	public void setRechargeRealName(final int rechargeRealName)
	{
		this.rechargeRealName = rechargeRealName;
	}

	public void setSupport(final Support support)
	{
		this.support = support;
	}

	/**
	 * 设置更新信息
	 */
	public void setUpgrade(final Upgrade upgrade)
	{
		this.upgrade = upgrade;
	}

}
